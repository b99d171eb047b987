/*
 * Binds one follow-list row from a MyFriendsRelationResponse record held by FollowListAdapter. The
 * constructor inflates item_follow_list through BaseViewHolder and looks up the row's views once.
 * bind(i) fetches item i from the adapter, loads the avatar through GlideUtils, fills in the name
 * and fan count, and derives the status label from the relation string. The adapter's context
 * supplies both the image loader and the label strings.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.listeners.ActionClickListener;
import app.recycler.BaseViewHolder;
import com.example.nn20.network.model.MyFriendsRelationResponse;
import com.example.nn20.utils.GlideUtils;
import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;

public final class FollowViewHolder2 extends BaseViewHolder {
    public final ImageView avatarView;
    public final TextView nameView;
    public final TextView fansView;
    public final TextView fansStatusView;
    public final TextView mutualView;
    public final FollowListAdapter adapter;

    public FollowViewHolder2(FollowListAdapter followListAdapter) {
        super(followListAdapter, R.layout.item_follow_list);
        this.adapter = followListAdapter;
        avatarView = itemView.findViewById(R.id.iv_avatar);
        nameView = itemView.findViewById(R.id.tv_name);
        fansView = itemView.findViewById(R.id.tv_fans);
        fansStatusView = itemView.findViewById(R.id.tv_fans_status);
        mutualView = itemView.findViewById(R.id.tv_mutual);
    }

    @Override
    public final void bind(int i) {
           FollowListAdapter followListAdapter = adapter;
            MyFriendsRelationResponse.DataDTO.RecordsDTO record = (MyFriendsRelationResponse.DataDTO.RecordsDTO) followListAdapter.getItem(i);
            Context context = followListAdapter.context;

           GlideUtils.loadImageWithQuality(context, record.getAvatar(), avatarView, false);
            nameView.setText(record.getNickname());
            fansView.setText(record.getFanCount());
            KLog.d("关系状态：" + record.getRelation());
            // "mutual" shows the mutual badge. "mutual" and "follow" share label my_string_23, and
            // any other relation hides the badge and shows my_string_24.
            if (record.getRelation().equals("mutual")) {
                mutualView.setVisibility(View.VISIBLE);
                fansStatusView.setText(context.getString(R.string.my_string_23));
            } else {
                mutualView.setVisibility(View.GONE);
                if (record.getRelation().equals("follow")) {
                    fansStatusView.setText(context.getString(R.string.my_string_23));
                } else {
                    fansStatusView.setText(context.getString(R.string.my_string_24));
                }
            }
            // A new listener is set on every bind, so it carries the record now in this row rather
            // than one from a recycled position.
            fansStatusView.setOnClickListener(new ActionClickListener(this, record,6));

    }

}
