/*
 * Row holder that fills one task row from an InteractionTaskItem taken from the WifiDeviceAdapter
 * it belongs to. bind sets the icon, the name, the reward text, the progress text and the button
 * text. It then sets the button's enabled state and alpha from the item's button type, and
 * attaches a click listener that carries this row's item and position.
 */
package app.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import app.callback2.WifiDeviceAdapter;
import app.recycler.BaseViewHolder;

import com.example.nn20.model.InteractionTaskItem;
import com.guangshen.beambox.R;

/**
 * One row of the Polly interaction task list (the task adapter's holder): icon, task name, reward,
 * progress and the claim button, which hands the row to ActionClickListener kind 2.
 */
public final class TaskAdapter extends BaseViewHolder {
    public final WifiDeviceAdapter wifiDeviceAdapter;
    public final ImageView iconView;
    public final TextView nameView;
    public final TextView rewardView;
    public final TextView progressView;
    public final TextView buttonView;

    public TaskAdapter(WifiDeviceAdapter adapter) {
        super(adapter, R.layout.item_interaction_task);
        this.wifiDeviceAdapter = adapter;
        this.iconView = findViewById(R.id.iv_task_icon);
        this.nameView = findViewById(R.id.tv_task_name);
        this.rewardView = findViewById(R.id.tv_task_reward);
        this.progressView = findViewById(R.id.tv_task_progress);
        this.buttonView = findViewById(R.id.tv_task_button);
    }

    @Override
    public void bind(int position) {
        InteractionTaskItem item = (InteractionTaskItem) wifiDeviceAdapter.getItem(position);
        iconView.setImageResource(item.getIconResId());
        nameView.setText(item.getTaskName());
        // Joins the reward text and count with " +". For example, the text "Coins" and the count 5
        // give "Coins +5".
        rewardView.setText(item.getRewardText() + " +" + item.getRewardCount());
        progressView.setText(item.getProgressText());
        buttonView.setText(item.getButtonText());
        // Only a task whose reward can be claimed looks active.
        buttonView.setEnabled("claim".equals(item.getButtonType()));
        // Calling equals on the literal means a null button type does not throw; it only leaves
        // the button disabled. The alpha reads the state just set: 1 when the task can be claimed,
        // 0.5 otherwise.
        buttonView.setAlpha(buttonView.isEnabled() ? 1f : 0.5f);
        // A new listener on every bind captures this row's item and position, so a recycled view
        // never reports an earlier task. A disabled button does not deliver clicks to it.
        buttonView.setOnClickListener(new ActionClickListener(this, item, position, 2));
    }
}
