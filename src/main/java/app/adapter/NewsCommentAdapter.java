/*
 * Draws comment rows with avatar, nickname, content, time and praise count, and passes praise taps
 * to the owner's Handler. A tap sends a message with what set to 0 and the row position in arg1.
 * The Handler decides what to do with that message. Each bind first sets the praise button to its
 * enabled grey state. It then turns the button green and disabled if the comment's id is among the
 * "#"-separated ids stored under the COMMENT_IDS preference. The Handler passed to the constructor
 * must be non-null for taps to work.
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

import image.ImageFetcher;
import com.obberex.seller.R;
import com.obberex.seller.bean.NewsCommentObj;
import com.obberex.seller.view.RoundedImageView;

import java.util.List;

import util2.PrefsUtils;

public class NewsCommentAdapter extends BaseAdapter implements OnClickListener{
    private Context context;

    private List<NewsCommentObj> comments;

    /**
     * Holds only the comment most recently bound in getView; it changes with every row drawn and
     * is not the tapped comment.
     */
    NewsCommentObj selectedComment = null;
    private Handler handler;

    public NewsCommentAdapter(Context context, List<NewsCommentObj> list, Handler handler) {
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
        NewsCommentViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_news_comment, parent, false);
            holder = new NewsCommentViewHolder(convertView);
        } else {
            holder = (NewsCommentViewHolder) convertView.getTag();
        }

        // Swaps "https" for "http" in the avatar URL before loading, so every comment must carry a
        // non-null avatar URL.
        ImageFetcher.getInstance().display(selectedComment.getAvatar_url().replace("https", "http"), holder.avatarView);
        holder.nicknameView.setText(selectedComment.getNickname());
        holder.contentView.setText(selectedComment.getContent());
        holder.dateView.setText(selectedComment.getAddtime());
        // The reset must come before the preference check, because a recycled view may still show
        // another comment's praised state.
        holder.praiseView.setEnabled(true);
        holder.praiseView.setTextColor(context.getResources().getColor(R.color.color_light_grey));
        holder.praiseView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                context.getResources().getDrawable(R.drawable.news_comment_zan), null);
        holder.praiseView.setText(selectedComment.getPraise());
        // The position tag is how onClick tells the Handler which row was tapped.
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
                // The position is read back from the tag set in getView; the Handler has to map
                // arg1 back to the comments list.
                int position = (Integer) v.getTag();
                Message msg = Message.obtain();
                msg.what = 0;
                msg.arg1 = position;
                // The button stays enabled here; it only changes once the stored ids include this
                // comment and the row is drawn again.
                handler.sendMessage(msg);
            }
                break;

            default:
                break;
        }
    }

    /**
     * Finds the row's five views once and stores itself as the row's tag, which getView reads back
     * when a view is recycled.
     */
    public static class NewsCommentViewHolder {
        RoundedImageView avatarView;
        TextView nicknameView;
        TextView dateView;
        TextView contentView;
        TextView praiseView;

        public NewsCommentViewHolder(View convertView) {
            avatarView = (RoundedImageView) convertView.findViewById(R.id.iv_avatar);
            nicknameView = (TextView) convertView.findViewById(R.id.tv_name);
            dateView = (TextView) convertView.findViewById(R.id.tv_date);
            contentView = (TextView) convertView.findViewById(R.id.tv_content);
            praiseView = (TextView) convertView.findViewById(R.id.tv_praise);
            convertView.setTag(this);
        }
    }
}
