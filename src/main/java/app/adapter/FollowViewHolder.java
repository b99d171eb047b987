/*
 * Binds one follow-list row from a relation record: avatar, nickname, fan count, and a status
 * button whose text, background and color follow the relation string. The mutual badge is shown
 * only when the relation is "mutual". A tap on the button goes to ActionClickListener with the
 * holder, the record and type 3.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.nn20.network.model.MyFriendsRelationResponse;
import com.example.nn20.utils.GlideUtils;
import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;

import app.recycler.BaseViewHolder;
import app.ui.listeners.ActionClickListener;

public final class FollowViewHolder extends BaseViewHolder {
    public final FollowAdapter adapter;
    public final ImageView avatar;
    public final TextView fanCountText;
    public final TextView mutualBadge;
    public final TextView nicknameText;
    public final TextView statusButton;

    public FollowViewHolder(FollowAdapter adapter) {
        super(adapter, R.layout.item_follow_list);
        this.avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
        this.nicknameText = (TextView) itemView.findViewById(R.id.tv_name);
        this.fanCountText = (TextView) itemView.findViewById(R.id.tv_fans);
        this.statusButton = (TextView) itemView.findViewById(R.id.tv_fans_status);
        this.mutualBadge = (TextView) itemView.findViewById(R.id.tv_mutual);
        this.adapter = adapter;
    }

    @Override
    public final void bindData(int position) {
        FollowAdapter adapter = this.adapter;
        MyFriendsRelationResponse.DataDTO.RecordsDTO item = (MyFriendsRelationResponse.DataDTO.RecordsDTO) adapter.getItem(position);
        Context context = adapter.context;
        GlideUtils.loadImageWithQuality(context, item.getAvatar(), this.avatar, false);
        this.nicknameText.setText(item.getNickname());
        this.fanCountText.setText(item.getFanCount());
        KLog.debug("关系状态：" + item.getRelation());
        // There are three outcomes. "mutual" shows the badge plus the gray followed-style button.
        // "follow" shows the same button without the badge. Any other value hides the badge and
        // shows the white-text button with the other label.
        if (item.getRelation().equals("mutual")) {
            this.mutualBadge.setVisibility(View.VISIBLE);
            this.statusButton.setText(context.getString(R.string.my_string_23));
            this.statusButton.setBackgroundResource(R.drawable.follow_bg2);
            this.statusButton.setTextColor(adapter.getResources().getColor(R.color.color_7D7D7D, null));
        } else {
            this.mutualBadge.setVisibility(View.GONE);
            if (item.getRelation().equals("follow")) {
                this.statusButton.setBackgroundResource(R.drawable.follow_bg2);
                this.statusButton.setTextColor(adapter.getResources().getColor(R.color.color_7D7D7D, null));
                this.statusButton.setText(context.getString(R.string.my_string_23));
            } else {
                this.statusButton.setTextColor(adapter.getResources().getColor(R.color.white, null));
                this.statusButton.setBackgroundResource(R.drawable.follow_5e59f7_bg);
                this.statusButton.setText(context.getString(R.string.my_string_24));
            }
        }
        // The listener is replaced on every bind, so it always carries the current record.
        this.statusButton.setOnClickListener(new ActionClickListener(this, item, 3));
    }
}
