package app.callback2;

import com.example.nn20.activity.ProfileActivity;
import a7.ThirdPartyLoginManager;

/**
 * Hides the loading indicator of the profile screen once its save request has ended; both actions
 * do the same thing.
 */
public final class ProfileRefreshRunnable implements Runnable {
    public final int action;
    public final ThirdPartyLoginManager holder;

    public ProfileRefreshRunnable(ThirdPartyLoginManager holder, int action){
        this.action = action;
        this.holder = holder;
    }
    @Override
    public final void run(){
        switch (action){
            case 0:
                ((ProfileActivity) holder.activity).hideLoading();
                break;
            default:
                ((ProfileActivity) holder.activity).hideLoading();
                break;
        }
    }
}
