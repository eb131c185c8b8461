/*
 * Draws comment rows for a news detail page: avatar, nickname, content, time and praise count.
 * Praise taps go to the owner's Handler as a message with what set to 0 and the row position in
 * arg1. Each bind sets the praise button to its enabled grey state. It then turns the button green
 * and disabled if the comment id is in the "#"-separated COMMENT_IDS preference. Unlike the plain
 * comment list, a tap disables the button at once, before the Handler gets the message. This
 * adapter loads avatars through ImageLoaderHolder and does not rewrite the URL.
 */
package app.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obberex.seller.R;
import com.obberex.seller.bean.NewsCommentObj;
import com.obberex.seller.view.RoundedImageView;
import imageloader.ImageLoaderHolder;

import java.util.List;

import util2.PrefsUtils;

public class NewsDetailCommentAdapter extends BaseAdapter implements OnClickListener{
    private Context context;

    private List<NewsCommentObj> comments;

    /**
     * Holds only the comment most recently bound; it is replaced on each getView call and does not
     * track taps.
     */
    NewsCommentObj selectedComment = null;
    private Handler handler;

    public NewsDetailCommentAdapter(Context context, List<NewsCommentObj> list, Handler handler) {
        this.context = context;
        this.comments = list;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        return comments == null ? 0 : comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        selectedComment = (NewsCommentObj) getItem(position);
        NewsDetailCommentViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_news_detail_comment, parent, false);
            holder = new NewsDetailCommentViewHolder(convertView);
        } else {
            holder = (NewsDetailCommentViewHolder) convertView.getTag();
        }

        // The avatar URL is passed as-is to ImageLoaderHolder; the https-to-http swap used in the
        // other comment adapter is not done here.
        ImageLoaderHolder.getInstance().displayUri(holder.avatarView, selectedComment.getAvatar_url());
        holder.nicknameView.setText(selectedComment.getNickname());
        holder.contentView.setText(selectedComment.getContent());
        holder.dateView.setText(selectedComment.getAddtime());
        // Every bind resets the enabled state, colour and icon, because a recycled row may have
        // been praised or disabled by a tap.
        holder.praiseView.setEnabled(true);
        holder.praiseView.setTextColor(context.getResources().getColor(R.color.color_light_grey));
        holder.praiseView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                context.getResources().getDrawable(R.drawable.news_comment_zan), null);
        holder.praiseView.setText(selectedComment.getPraise());
        // The tag holds the row position, which onClick copies into msg.arg1.
        holder.praiseView.setTag(position);
        holder.praiseView.setOnClickListener(this);

        // 判断该评论id是否已经点过赞
        String[] ids = PrefsUtils.getString2(context, "COMMENT_IDS", "").split("#");
        if (ids != null && ids.length > 0) {
            for (String id : ids) {
                if (id.equals(selectedComment.getComment_id())) {
                    holder.praiseView.setTextColor(context.getResources().getColor(R.color.color_light_green));
                    holder.praiseView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            context.getResources().getDrawable(R.drawable.news_comment_zaned), null);
                    holder.praiseView.setEnabled(false);
                }
            }
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_praise: {
                // Disabling right away blocks a second tap on the same view before the list is
                // redrawn; the next bind re-enables it unless the id is stored.
                v.setEnabled(false);
                int position = (Integer) v.getTag();
                Message msg = Message.obtain();
                msg.what = 0;
                msg.arg1 = position;
                // The Handler must map arg1 back to this adapter's list; any later saving of the
                // id is left to the Handler.
                handler.sendMessage(msg);
            }
            break;

            default:
                break;
        }
    }

    /**
     * Looks up the row's views once and stores itself as the view's tag, so recycled rows skip the
     * lookups.
     */
    public static class NewsDetailCommentViewHolder {
        RoundedImageView avatarView;
        TextView nicknameView;
        TextView dateView;
        TextView contentView;
        TextView praiseView;

        public NewsDetailCommentViewHolder(View convertView) {
            avatarView = (RoundedImageView) convertView.findViewById(R.id.iv_avatar);
            nicknameView = (TextView) convertView.findViewById(R.id.tv_name);
            dateView = (TextView) convertView.findViewById(R.id.tv_date);
            contentView = (TextView) convertView.findViewById(R.id.tv_content);
            praiseView = (TextView) convertView.findViewById(R.id.tv_praise);
            convertView.setTag(this);
        }
    }

}
