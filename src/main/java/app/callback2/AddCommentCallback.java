/*
 * Handles the server reply to posting a comment or a reply on ArtworkDetailActivity and, on
 * success, inserts the new entry into the comment adapter's list without reloading it. Both
 * onFailure and onResponse first post a ViewRefreshRunnable to run 100 ms later, which hides the
 * loading indicator, so loading ends whichever way the call finishes. A parent id that is empty or
 * "0" builds a top-level RecordsDTO at the head of the list. Any other id finds the record with
 * that comment id and adds a RepliesDTO at the head of its replies. Author fields come from values
 * stored under keyUserId, keyNickname and keyAvatarPath.
 */
package app.callback2;

import android.text.TextUtils;

import com.example.nn20.activity.ArtworkDetailActivity;
import com.example.nn20.network.model.AddCommentResponse;
import com.example.nn20.network.model.PostCommentResponse;
import com.example.nn20.utils.KLog;
import com.example.nn20.utils.MMKVUtils;
import com.guangshen.beambox.R;
import com.hjq.toast.Toaster;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// ==================== AddCommentCallback ====================
public final class AddCommentCallback implements Callback<AddCommentResponse> {
    /**
     * Text as submitted; the response is read only for the new comment id, so the text shown in
     * the list comes from this field.
     */
    public final String content;
    /**
     * Empty, null or "0" selects the top-level branch; any other value is matched against
     * getCommentId of the adapter's loaded records.
     */
    public final String parentCommentId;
    public final ArtworkDetailActivity activity;

    public AddCommentCallback(ArtworkDetailActivity artworkDetailActivity, String str, String str2) {
        this.activity = artworkDetailActivity;
        this.content = str;
        this.parentCommentId = str2;
    }

    @Override
    public final void onFailure(Call<AddCommentResponse> call, Throwable th) {
        // The throwable's toString text is toasted, and the loading hide is still scheduled (mode
        // 1) so the spinner cannot stay up after a network error.
        Toaster.show(th.toString());
        ViewRefreshRunnable viewRefreshRunnable = new ViewRefreshRunnable(this, 1);
        activity.postDelayed(viewRefreshRunnable, 100L);
    }

    @Override
    public final void onResponse(Call<AddCommentResponse> call, Response<AddCommentResponse> response) {
        // The hide is posted before any check, so each early return below still clears the loading
        // state.
        ViewRefreshRunnable viewRefreshRunnable = new ViewRefreshRunnable(this, 0);
        ArtworkDetailActivity artworkDetailActivity = activity;
        artworkDetailActivity.postDelayed(viewRefreshRunnable, 100L);
        // A non-2xx HTTP status and an empty body both end here with the generic failure text and
        // no list change.
        if (!(response.isSuccessful() && response.body() != null)) {
            Toaster.show(artworkDetailActivity.getString(R.string.common_operation_fail));
            return;
        }
        AddCommentResponse addCommentResponse = response.body();
        KLog.debug("获取数据响应: " + addCommentResponse);
        // The body's own code must also be 200; otherwise the server message is toasted. getCode
        // is unboxed with intValue, so it must not be null.
        if (addCommentResponse.getCode().intValue() != 200) {
            Toaster.show(addCommentResponse.getMsg());
            return;
        }
        String commentId = addCommentResponse.getData().getCommentId();
        String commentText = this.content;
        String str = this.parentCommentId;
        // no parent id: a new top-level comment, otherwise a reply to an existing one
        if (TextUtils.isEmpty(str) || str.equals("0")) {
            PostCommentResponse.DataDTO.RecordsDTO recordsDTO = new PostCommentResponse.DataDTO.RecordsDTO();
            recordsDTO.setCommentId(commentId);
            recordsDTO.setText(commentText);
            String createTime;
            try {
                // Minute precision with the default locale; if formatting throws, the entry gets
                // an empty time rather than failing the insert.
                createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date());
            } catch (Exception e) {
                KLog.log(5, "DateUtils", "获取当前日期时间失败: " + e.getMessage());
                createTime = "";
            }
            recordsDTO.setCreateTime(createTime);
            // A brand-new comment starts with zero likes, zero replies and not liked by the
            // current user.
            recordsDTO.setLikeCount(0);
            recordsDTO.setReplyCount(0);
            recordsDTO.setLike(false);
            PostCommentResponse.DataDTO.RecordsDTO.AuthorInfoDTO authorInfoDTO = new PostCommentResponse.DataDTO.RecordsDTO.AuthorInfoDTO();
            // With nothing stored, the user id falls back to "0" and nickname and avatar to empty
            // strings.
            authorInfoDTO.setUserId(MMKVUtils.getString("keyUserId", "0"));
            authorInfoDTO.setNickname(MMKVUtils.getString("keyNickname", ""));
            authorInfoDTO.setAvatar(MMKVUtils.getString("keyAvatarPath", ""));
            recordsDTO.setAuthorInfo(authorInfoDTO);
            // The adapter's existing list is changed in place and handed back through setData; if
            // it is null, a new list holding only this entry is used.
            List<PostCommentResponse.DataDTO.RecordsDTO> list = artworkDetailActivity.commentAdapter.dataList;
            if (list == null) {
                list = new ArrayList<>();
            }
            // Index 0 puts the newest comment at the top.
            list.add(0, recordsDTO);
            artworkDetailActivity.commentAdapter.setData(list);
            return;
        }
        List<PostCommentResponse.DataDTO.RecordsDTO> list2 = artworkDetailActivity.commentAdapter.dataList;
        // Linear search by id; if no loaded record matches, for example because the parent is not
        // on a loaded page, the loop ends and nothing is shown.
        for (int i = 0; i < list2.size(); i++) {
            PostCommentResponse.DataDTO.RecordsDTO recordsDTO2 = list2.get(i);
            if (recordsDTO2.getCommentId().equals(str)) {
                PostCommentResponse.DataDTO.RecordsDTO.RepliesDTO repliesDTO = new PostCommentResponse.DataDTO.RecordsDTO.RepliesDTO();
                repliesDTO.setCommentId(commentId);
                repliesDTO.setText(commentText);
                PostCommentResponse.DataDTO.RecordsDTO.RepliesDTO.AuthorInfoDTO authorInfoDTO2 = new PostCommentResponse.DataDTO.RecordsDTO.RepliesDTO.AuthorInfoDTO();
                authorInfoDTO2.setUserId(MMKVUtils.getString("keyUserId", "0"));
                authorInfoDTO2.setNickname(MMKVUtils.getString("keyNickname", ""));
                authorInfoDTO2.setAvatar(MMKVUtils.getString("keyAvatarPath", ""));
                repliesDTO.setAuthorInfo(authorInfoDTO2);
                // The replies list is created on demand so add(0, ...) works on records that
                // arrived without one.
                if (recordsDTO2.getReplies() == null) {
                    recordsDTO2.setReplies(new ArrayList<>());
                }
                recordsDTO2.getReplies().add(0, repliesDTO);
                // The count is raised by one, e.g. 3 becomes 4; getReplyCount must not be null
                // here.
                recordsDTO2.setReplyCount(Integer.valueOf(recordsDTO2.getReplyCount().intValue() + 1));
                // Only this row is redrawn, and the return means that only the first record with a
                // matching id gets the reply.
                artworkDetailActivity.commentAdapter.notifyItemChanged(i);
                return;
            }
        }
    }
}
