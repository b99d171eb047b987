/*
 * Posted by FollowCallback to end the owning FollowListFragment's refresh; the switch sends mode 0
 * and every other value to the same finishRefresh call.
 */
package app.collect;

public final class RefreshRunnable implements Runnable{

    /**
     * 处理类型
     */
    public final int mode;

    //所有者
    public final FollowCallback owner;
    public RefreshRunnable(FollowCallback owner,int mode) {

        this.mode=mode;
        this.owner=owner;

    }

    @Override
    public void run() {


        switch (mode){

            case 0:

                owner.fragment.finishRefresh();

                break;


            default:

                owner.fragment.finishRefresh();

                break;


        }


    }
}
