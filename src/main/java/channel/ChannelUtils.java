/*
 * Returns AppConfig.FLAVOR as the channel name for any context.
 */
package channel;

import android.content.Context;

import com.obberex.seller.AppConfig;

/**
 * 安装包的发布渠道（崩溃上报用）：本包的渠道即构建风味。
 */
public class ChannelUtils {
    public static String getChannelName(Context context) {
        return AppConfig.FLAVOR;
    }
}
