/*
 * Runs the supplied task on every progress change, whether the user or code moved the bar; touch
 * start and stop do nothing.
 */
package app.callback2;

import android.widget.SeekBar;

public final class SeekBarRunnableListener implements SeekBar.OnSeekBarChangeListener {
    public final Runnable task;

    public SeekBarRunnableListener(Runnable task) {
        this.task = task;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        task.run();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
