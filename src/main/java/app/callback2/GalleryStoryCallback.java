/*
 * Retrofit callback that loads a story and game collection into GalleryActivity. Every outcome
 * first hides the loading bar. Transport failures and unsuccessful or empty HTTP replies toast a
 * generic failure, and a body code other than 200 toasts the server message. On success the
 * stories replace gameList and storyList, and storyList is copied into the story adapter. The
 * first game then fills the activity's badge fields and views, and the stats texts are rewritten.
 */
package app.callback2;

import app.adapter.ContentAdapter;

import com.bumptech.glide.Glide;
import com.example.nn20.activity.GalleryActivity;
import com.example.nn20.model.StoryCard;
import com.example.nn20.network.model.GameStoryResponse;
import com.example.nn20.utils.KLog;
import com.google.gson.Gson;
import com.guangshen.beambox.R;
import com.hjq.toast.Toaster;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class GalleryStoryCallback implements Callback {
    public final GalleryActivity activity;

    public GalleryStoryCallback(GalleryActivity galleryActivity) {
        this.activity = galleryActivity;
    }

    @Override // retrofit2.Callback
    public final void onFailure(Call call, Throwable th) {
        GalleryActivity galleryActivity = this.activity;
        // 8 is View.GONE; the bar is hidden before any branch, so no outcome leaves it showing.
        galleryActivity.loadingBar.setVisibility(8);
        KLog.error("获取故事合辑失败: " + th.getMessage());
        Toaster.show(galleryActivity.getString(R.string.common_operation_fail));
    }

    @Override // retrofit2.Callback
    public final void onResponse(Call call, Response response) {
        GalleryActivity galleryActivity = this.activity;
        ArrayList arrayList = galleryActivity.storyList;
        galleryActivity.loadingBar.setVisibility(8);
        if (response.isSuccessful() && response.body() != null) {
            GameStoryResponse gameStoryResponse = (GameStoryResponse) response.body();
            KLog.info("获取故事合辑响应: " + new Gson().toJson(gameStoryResponse));
            if (gameStoryResponse.getCode().intValue() == 200) {
                GameStoryResponse.DataDTO data = gameStoryResponse.getData();
                // With null data nothing is cleared or shown, so the activity keeps its previous
                // lists and no toast appears.
                if (data != null) {
                    List<GameStoryResponse.DataDTO.StorysDTO> storys = data.getStorys();
                    // Both lists are emptied even when storys is null or empty, so an empty reply
                    // clears the gallery.
                    galleryActivity.gameList.clear();
                    arrayList.clear();
                    if (storys != null && !storys.isEmpty()) {
                        galleryActivity.gameList.addAll(storys);
                        for (GameStoryResponse.DataDTO.StorysDTO storysDTO : storys) {
                            // A card uses the locked thumbnail only when isLock is Boolean.TRUE;
                            // null or false selects the normal thumbnail.
                            String storyThumbnailUrl = Boolean.TRUE.equals(storysDTO.getIsLock()) ? storysDTO.getLockStoryThumbnailUrl() : storysDTO.getStoryThumbnailUrl();
                            int i = 0;
                            try {
                                // parseInt throws NumberFormatException for null or for text such
                                // as "abc", which leaves the level at 0 after the error is logged;
                                // "7" gives 7.
                                i = Integer.parseInt(storysDTO.getUnlockLevel());
                            } catch (NumberFormatException e) {
                                KLog.error("解析解锁等级失败: " + storysDTO.getUnlockLevel());
                            }
                            arrayList.add(new StoryCard(storysDTO.getId(), i, storysDTO.getStoryTitle(), storysDTO.getIsLock() != null ? storysDTO.getIsLock().booleanValue() : false, storyThumbnailUrl));
                        }
                    }
                    ContentAdapter contentAdapter = galleryActivity.storyAdapter;
                    // The adapter's items are replaced, not merged, with the freshly built cards
                    // before the redraw.
                    contentAdapter.items.clear();
                    if (arrayList != null) {
                        contentAdapter.items.addAll(arrayList);
                    }
                    contentAdapter.notifyDataSetChanged();
                    List<GameStoryResponse.DataDTO.GamesDTO> games = data.getGames();
                    galleryActivity.bondList.clear();
                    // The fields below are overwritten only when at least one game is present, so
                    // an empty games list keeps the values from an earlier reply.
                    if (games != null && !games.isEmpty()) {
                        galleryActivity.bondList.addAll(games);
                        // Only the first game is read; any later entries stay only in bondList.
                        GameStoryResponse.DataDTO.GamesDTO gamesDTO = games.get(0);
                        galleryActivity.deviceId = gamesDTO.getGameName();
                        galleryActivity.token = gamesDTO.getBadgeDesignUrl();
                        galleryActivity.lastError = gamesDTO.getGameWakeWord();
                        galleryActivity.pendingToken = gamesDTO.getGameSummary();
                        galleryActivity.loaded = gamesDTO.getIsLock() != null ? gamesDTO.getIsLock().booleanValue() : false;
                        // loaded holds isLock, with null meaning false; the unlock panel shows (0)
                        // when loaded is false and hides (8) when it is true.
                        galleryActivity.unlockLayout.setVisibility(!galleryActivity.loaded ? 0 : 8);
                        galleryActivity.gameUnlockView.setText(gamesDTO.getUnlockLevel());
                        // Locked games use the locked badge URL; Glide shows the placeholder while
                        // loading and on error.
                        String badgeThumbnailUrl = galleryActivity.loaded ? gamesDTO.getLockBadgeThumbnailUrl() : gamesDTO.getBadgeThumbnailUrl();
                        Glide.with(galleryActivity).load(badgeThumbnailUrl).placeholder(R.drawable.ic_placeholder).error(R.drawable.ic_placeholder).into(galleryActivity.gameBadgeView);
                        KLog.info("加载游戏徽章: " + badgeThumbnailUrl + ", 游戏名称: " + gamesDTO.getGameName());
                    }
                    // The text is the number of cards StoryCardFilter accepts over the total; for
                    // example, 3 accepted out of 5 cards gives "3/5".
                    galleryActivity.storyStatsView.setText(arrayList.stream().filter(new StoryCardFilter()).count() + "/" + arrayList.size());
                    galleryActivity.gameStatsView.setText("1/1");
                    galleryActivity.bondStatsView.setText("42");
                    return;
                }
                return;
            }
            Toaster.show(gameStoryResponse.getMsg());
            return;
        }
        Toaster.show(galleryActivity.getString(R.string.common_operation_fail));
    }
}
