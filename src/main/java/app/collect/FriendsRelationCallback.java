/*
 * Loads one page of the friend relation list into FollowListFragment. Every outcome clears the
 * fragment's loading flag and posts a ReloadRunnable after 100 ms. A successful page 1 also sets
 * the tab label from the total and may hide the empty view, and each page's records are added to
 * the adapter.
 */
package app.collect;

import android.view.View;

import com.example.nn20.network.model.MyFriendsRelationResponse;
import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;
import com.hjq.toast.Toaster;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 好友关系
 */
public final class FriendsRelationCallback implements Callback {

    public final FollowListFragment fragment;

    public FriendsRelationCallback(FollowListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        KLog.log(5,"获取数据响应失败", t);
        Toaster.show(t.toString());

        fragment.loading = false;
        fragment.postDelayed(new ReloadRunnable(this, 1), 100);

        // LoadTask with argument 2 runs on the UI thread only when the first page fails; a failure
        // on a later page leaves the list as it is.
        if (fragment.pageNum == 1 && fragment.adapter != null) {

            fragment.getActivity().runOnUiThread(new LoadTask(fragment, 2));


        }
    }

    @Override
    public void onResponse(Call call, Response response) {

        fragment.postDelayed(new ReloadRunnable(this, 0), 100);
        // loading is cleared before the adapter check, so a response that arrives after the
        // adapter is gone still frees the flag.
        fragment.loading = false;
        if (fragment.adapter == null) {
            return;
        }

        if (response.isSuccessful() && response.body() != null) {

            MyFriendsRelationResponse friendResponse = (MyFriendsRelationResponse) response.body();
            KLog.info("获取数据响应: " + friendResponse);
            if (friendResponse.getCode() == 200) {

                //更新标签数字
                if (fragment.pageNum == 1) {

                    // Category follow uses my_string_19 and any other value uses my_string_20,
                    // each formatted with the server's total.
                    if (fragment.category.equals("follow")) {

                        fragment.typeText.setText(fragment.getString(R.string.my_string_19, ((MyFriendsRelationResponse) response.body()).getData().getTotal()));

                    } else {

                        fragment.typeText.setText(fragment.getString(R.string.my_string_20, ((MyFriendsRelationResponse) response.body()).getData().getTotal()));


                    }


                    if (!((MyFriendsRelationResponse) response.body()).getData().getRecords().isEmpty()) {
                        fragment.emptyView.setVisibility(View.GONE);
                    } else {
                        if (fragment.pageNum == 1) {

                            fragment.getActivity().runOnUiThread(new LoadTask(fragment, 2));


                        }
                    }

                }

                //填充数据
                fragment.records = ((MyFriendsRelationResponse) response.body()).getData().getRecords();


                // The old rows are cleared only when the first page has records; later pages are
                // appended, and an empty page leaves the previous rows in place.
                if (fragment.pageNum == 1 && !fragment.records.isEmpty()) {
                    fragment.adapter.clearData();
                }


                // Example: page 1 with total 12 and 10 records sets the label with 12, hides the
                // empty view, clears the old rows and adds the 10; page 2 with no records adds
                // nothing.
                fragment.adapter.addData(((MyFriendsRelationResponse) response.body()).getData().getRecords());

            } else {

                Toaster.show(friendResponse.getMsg());
            }

        } else {

            // On page 1, an HTTP error or empty body runs the same LoadTask as a failure; on later
            // pages nothing happens.
            if (fragment.pageNum == 1) {

                fragment.getActivity().runOnUiThread(new LoadTask(fragment, 2));

            }

        }


    }
}
