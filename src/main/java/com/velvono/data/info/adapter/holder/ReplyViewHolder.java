/*
 * Comment row that, after the base comment binding, shows in the reply_source view which topic a
 * reply belongs to. When the topic title is empty, that view is hidden.
 */
package com.velvono.data.info.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.velvono.common.R;
import com.velvono.data.Res;
import com.velvono.data.changyan.CommentAPI;
import com.velvono.data.info.CommentInfo;

public final class ReplyViewHolder
        extends CommentViewHolder {
    public ReplyViewHolder(View view) {
        super(view);
    }

    @Override
    public void bind(CommentInfo element) {
        super.bind(element);
        TextView source = (TextView) this.itemView.findViewById(R.id.reply_source);
        String topicTitle = CommentAPI.INSTANCE.getTopicTitle(element);
        // Rows without a reply_source view are left as the base binding made them.
        if (source != null) {
            if (topicTitle.length() == 0) {
                source.setVisibility(View.GONE);
                return;
            }

            if (topicTitle.length() != 0) {
                source.setVisibility(View.VISIBLE);
                // Example: topic title "Foo" and replied content "bar" give "<comment_source> :
                // Foo bar".
                String text = Res.INSTANCE.str(R.string.comment_source) + " : " + topicTitle + " "
                        + element.getReplied_content();
                source.setText(text);
            }
        }

    }
}
