package com.example.nn20.network;

import com.example.nn20.network.model.AddCommentRequest;
import com.example.nn20.network.model.AddCommentResponse;
import com.example.nn20.network.model.AddFeedbackRequest;
import com.example.nn20.network.model.AddHistoryRequest;
import com.example.nn20.network.model.AiImageRequest;
import com.example.nn20.network.model.AiPublishPostRequest;
import com.example.nn20.network.model.AppUpdateRequest;
import com.example.nn20.network.model.AppUpdateResponse;
import com.example.nn20.network.model.BadgeListResponse;
import com.example.nn20.network.model.BaseResponse;
import com.example.nn20.network.model.BindPetDeviceRequest;
import com.example.nn20.network.model.CarouselRespone;
import com.example.nn20.network.model.CollectListResponse;
import com.example.nn20.network.model.CollectStikerListResponse;
import com.example.nn20.network.model.CollectStikerRequest;
import com.example.nn20.network.model.CoverCollectListResponse;
import com.example.nn20.network.model.CoverListResponse;
import com.example.nn20.network.model.CurrentSignRequest;
import com.example.nn20.network.model.DailyTasksRequest;
import com.example.nn20.network.model.DailyTasksResponse;
import com.example.nn20.network.model.DailyTasksRewardsRequest;
import com.example.nn20.network.model.DeviceBrochuresResponse;
import com.example.nn20.network.model.DiscoverTagResponse;
import com.example.nn20.network.model.EmailCaptchaResponse;
import com.example.nn20.network.model.EmailLoginRequest;
import com.example.nn20.network.model.EmailLoginResponse;
import com.example.nn20.network.model.EmailPasswordRequest;
import com.example.nn20.network.model.EmailRegisterRequest;
import com.example.nn20.network.model.EmailRegisterRequest2;
import com.example.nn20.network.model.FeedbackListResponse;
import com.example.nn20.network.model.FollowRequest;
import com.example.nn20.network.model.GameStoryResponse;
import com.example.nn20.network.model.GoldenBeanExchangeRequest;
import com.example.nn20.network.model.GoldenBeanExchangeResponse;
import com.example.nn20.network.model.GoldenBeanResponse;
import com.example.nn20.network.model.IndicatorPetResponse;
import com.example.nn20.network.model.LogUploadRequest;
import com.example.nn20.network.model.LogoutResponse;
import com.example.nn20.network.model.MallMyBackpackResponse;
import com.example.nn20.network.model.MallPayRequest;
import com.example.nn20.network.model.MallQueryResponse;
import com.example.nn20.network.model.MallUploadDeviceRequest;
import com.example.nn20.network.model.MediaUploadResponse;
import com.example.nn20.network.model.ModifyInfoRequest;
import com.example.nn20.network.model.MyCreationListResponse;
import com.example.nn20.network.model.MyFriendsRelationResponse;
import com.example.nn20.network.model.MyInfoRequest;
import com.example.nn20.network.model.NemoDeviceListResponse;
import com.example.nn20.network.model.OthersInfoDetailResponse;
import com.example.nn20.network.model.OthersInfoResponse;
import com.example.nn20.network.model.PhoneAuthResponse;
import com.example.nn20.network.model.PhoneAuthResponse2;
import com.example.nn20.network.model.PhoneLoginRequest;
import com.example.nn20.network.model.PhoneRegisterRequest;
import com.example.nn20.network.model.PostAiImageDataResponse;
import com.example.nn20.network.model.PostCommentDetailResponse;
import com.example.nn20.network.model.PostCommentResponse;
import com.example.nn20.network.model.PostDetailsRespone;
import com.example.nn20.network.model.PostDetailsResponeV1;
import com.example.nn20.network.model.PostingsListDataV1Response;
import com.example.nn20.network.model.QueryBndPetDeviceResponse;
import com.example.nn20.network.model.RegisterPasswordRequest;
import com.example.nn20.network.model.ReportAddRequest;
import com.example.nn20.network.model.RoleCardDataResponse;
import com.example.nn20.network.model.SelectBadgeDeviceRequest;
import com.example.nn20.network.model.SetPasswordRequest;
import com.example.nn20.network.model.SignQueryResponse;
import com.example.nn20.network.model.StickerListResponse;
import com.example.nn20.network.model.TodayDiaryResponse;
import com.example.nn20.network.model.TouristLoginRequest;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * API服务接口定义
 */
public interface ApiService {
    /**
     * 通过手机号+验证码登录接口
     * 
     * @param request 登录请求参数
     * @return 登录响应
     */

    @POST("api/app/login/captcha")
    Call<PhoneAuthResponse2> captchaLogin(@Body PhoneLoginRequest request);

    /**
     * 通过手机号+密码登录接口
     */
    @POST("api/app/login/password")
    Call<PhoneAuthResponse> passwordLogin(@Body PhoneLoginRequest request);

    /**
     * 手机号注册
     */
    @POST("api/app/register")
    Call<PhoneAuthResponse> registerByPhone(@Body PhoneRegisterRequest request);

    /**
     * 手机号注册后设置密码
     */
    @POST("api/app/setPassword")
    Call<PhoneAuthResponse> setPassword(@Header("token") String token,
                                                     @Body RegisterPasswordRequest request);

    /**
     * 手机号账号设置密码
     */
    @POST("api/app/setPassword")
    Call<PhoneAuthResponse> setPasswordByPhone(@Header("token") String token,
                                               @Body SetPasswordRequest request);

    /**
     * 注册登录页获取验证码
     * @param phone 手机号
     */
    @GET("api/app/captcha/register")
    Call<PhoneAuthResponse> getRegisterCaptcha(@Query("phone") String phone);

    /**
     * 账号密码登录页获取验证码
     * @param phone 手机号
     */
    @GET("api/app/captcha/password")
    Call<PhoneAuthResponse> getPasswordCaptcha(@Query("phone") String phone);

    /**
     * 手机号验证码登录页获取验证码
     * @param phone 手机号
     */
    @GET("api/app/captcha/login")
    Call<PhoneAuthResponse> getLoginCaptcha(@Query("phone") String phone);

    /**
     * 注销账号
     */
    @POST("api/app/deleteAccount")
    Call<BaseResponse> deleteAccount(@Header("token") String token);

    /**
     * 帖子列表（V1）
     */
    @GET("app/api/post/list/v1")
    Call<PostingsListDataV1Response> getPostList(
            @Header("token") String token,
            @Query("keyword") String search,
            @Query("firstTags") String firstTags,
            @Query("sort") String sort,
            @Query("pageNum") int pageNum,
            @Query("pageSize") int pageSize);

    /**
     * 获取帖子详情接口（V1版本）
     */
    @GET("app/api/post/{postId}/v1")
    Call<PostDetailsResponeV1> getPostDetails(@Header("token") String token, @Path("postId") String postId);

    /**
     * 查询文章评论
     */
    @GET("app/api/post/comment/{postId}")
    Call<PostCommentResponse> getComments(@Header("token") String token, @Path("postId") String post_id, @Query("pageNum") Integer pageNo, @Query("pageSize") Integer pageSize);


    /**
     * 获取评论二楼列表
     */
    @GET("app/api/post/comment/{commentId}/detail")
    Call<PostCommentDetailResponse> getCommentReplies(@Header("token") String token, @Path("commentId") String commentId, @Query("pageNum") Integer pageNo, @Query("pageSize") Integer pageSize);


    /**
     * 新增评论/二级评论接口
     */
    @POST("app/api/post/comment")
    Call<AddCommentResponse> addComment(@Header("token") String token, @Body AddCommentRequest request);

    /**
     * AI作图
     */
    @POST("app/api/ai/image/generate-sync")
    Call<PostAiImageDataResponse> postAiImage(@Header("token") String token, @Body AiImageRequest request);

    /**
     * AI发帖
     */
    @POST("app/api/post")
    Call<BaseResponse> publishAiPost(@Header("token") String token, @Body AiPublishPostRequest request);

    /**
     * 举报
     */
    @POST("app/api/report/add")
    Call<BaseResponse> addReport(@Header("token") String token, @Body ReportAddRequest request);

    /**
     * 上传媒体文件
     */
    @Multipart
    @POST("api/file/media-upload")
    Call<MediaUploadResponse> uploadMedia(
            @Header("token") String token,
            @Part MultipartBody.Part file
    );

    /**
     * 查询设备说明书列表接口
     * 请求类型：GET
     * @return 设备说明书列表响应
     */
    @GET("api/app/badge/instruction/list")
    Call<DeviceBrochuresResponse> getDeviceBrochures(@Header("token") String token);

    /**
     * 获取帖子信息
     */

    @GET("app/api/post/{postId}")
    Call<PostDetailsRespone> getPostDetail(@Header("token") String token, @Path("postId") String postId);

    /**
     * 收藏帖子/取消收藏帖子
     */
    @POST("app/api/post/collect/{postId}")
    Call<BaseResponse> collectPost(@Header("token") String token, @Path("postId") String id,@Body CollectStikerRequest request);

    /**
     * 点赞帖子/取消点赞
     */
    @POST("app/api/post/like/{postId}")
    Call<BaseResponse> likePost(@Header("token") String token, @Path("postId") String id,@Body CollectStikerRequest request);

    /**
     * 关注/取消关注用户
     */
    @POST("app/api/post/follow")
    Call<BaseResponse> follow(@Header("token") String token, @Body FollowRequest request);

    /**
     * 查询当前签到配置
     */

    @POST("app/api/sign-config/current")
    Call<SignQueryResponse> getCurrentSign(@Header("token") String token, @Body CurrentSignRequest request);

    /**
     * 日常签到
     */
    @POST("app/api/sign-config/sign")
    Call<SignQueryResponse> signIn(@Header("token") String token, @Body CurrentSignRequest request);

    /**
     * 任务签到：查询每日任务
     */
    @POST("app/api/daily-tasks/query")
    Call<DailyTasksResponse> getDailyTasks(@Header("token") String token, @Body DailyTasksRequest request);

    /**
     * 任务签到：领取奖励
     */
    @POST("app/api/daily-tasks/rewards")
    Call<BaseResponse> getDailyTasksRewards(@Header("token") String token, @Body DailyTasksRewardsRequest request);

    /**
     * 查询徽章列表
     */
    @GET("api/app/badge/list")
    Call<BadgeListResponse> getBadgeList(@Header("token") String token);
    /**
     * 选择徽章
     */
    @POST("api/app/badge/select-badge")
    Call<BaseResponse> selectDevice(@Header("token") String token, @Body SelectBadgeDeviceRequest request);

    /**
     * 获取邮箱验证码
     * @param email 邮箱地址
     */
    @GET("api/app/captcha/email")
    Call<EmailCaptchaResponse> getEmailCaptcha(@Query("email") String email);

    /**
     * 使用邮箱获取注册验证码
     * @param email 邮箱地址
     */
    @GET("api/app/captcha/email/register")
    Call<EmailCaptchaResponse> getEmailRegisterCaptcha(@Query("email") String email);

    /**
     * 使用邮箱获取登录验证码
     * @param email 邮箱地址
     */
    @GET("api/app/captcha/email/login")
    Call<EmailCaptchaResponse> sendEmailCode(@Query("email") String email);

    /**
     * 使用邮箱获取密码验证码
     * @param email 邮箱地址
     */
    @GET("api/app/captcha/email/password")
    Call<EmailCaptchaResponse> getEmailPasswordCaptcha(@Query("email") String email);

    /**
     * 使用邮箱+密码登录
     */
    @POST("api/app/login/email/password")
    Call<EmailLoginResponse> emailPasswordLogin(@Body EmailLoginRequest request);

    /**
     * 设置邮箱账号密码
     */
    @POST("api/app/setPassword/email")
    Call<PhoneAuthResponse> setEmailPassword(@Header("token") String token,
                                             @Body EmailPasswordRequest request);
    /**
     * 使用邮箱+验证码登录
     */
    @POST("api/app/login/email/captcha")
    Call<EmailLoginResponse> emailCaptchaLogin(@Body EmailLoginRequest request);

    /**
     * 使用邮箱+密码注册
     */
    @POST("api/app/register/email")
    Call<PhoneAuthResponse> registerByEmail(@Body EmailRegisterRequest request);

    /**
     * 邮箱一键注册
     */
    @POST("api/app/register/email/oneKey")
    Call<PhoneAuthResponse> emailRegister(@Body EmailRegisterRequest2 request);

    /**
     * 邮箱账号设置密码
     */
    @POST("api/app/setPassword/email")
    Call<PhoneAuthResponse> setPasswordByEmail(@Header("token") String token,
                                        @Body SetPasswordRequest request);

    /**
     * 检查更新
     * @param webToken app的Token
     * @param appUpdateRequest 更新参数
     */
    @POST("app/api/apk")
    Call<AppUpdateResponse> checkAppUpdate(@Header("token") String webToken, @Body AppUpdateRequest appUpdateRequest);

    /**
     * 一键注册/登录
     */
    @POST("api/app/register/oneKey")
    Call<PhoneAuthResponse> registerOneKey(@Header("token") String oneKeyToken,
                                           @Body RegisterPasswordRequest request);

    /**
     * 游客登录接口
     */
    @POST("api/app/badge/login")
    Call<LogoutResponse> touristLogin(@Body TouristLoginRequest request);

    /**
     * 查询是否绑定设备
     */
    @GET("pet/query-bind-pet-device")
    Call<QueryBndPetDeviceResponse> queryBindPetDevice(@Header("token") String token);

    /**
     * 绑定设备
     */
    @POST("pet/bind-pet-device")
    Call<BaseResponse> bindPetDevice(@Header("token") String token, @Body BindPetDeviceRequest request);

    /**
     * 获取金豆数目
     */
    @GET("api/app/golden-bean")
    Call<GoldenBeanResponse> getGoldenBeans(@Header("token") String token);

    /**
     * 获取封面接口
     */
    @GET("app/api/cover/list")
    Call<CoverListResponse> getCoverList(@Header("token") String token, @Query("pageNum") Integer pageNum, @Query("pageSize") Integer pageSize, @Query("category") String category);

    /**
     * 获取封面收藏接口
     */
    @GET("app/api/collect/cover/list")
    Call<CoverCollectListResponse> getCoverCollectList(@Header("token") String token, @Query("pageNum") Integer pageNum, @Query("pageSize") Integer pageSize, @Query("category") String category);

    /**
     * 获取表情包接口
     */
    @GET("app/api/stiker/list")
    Call<StickerListResponse> getStickerList(@Header("token") String token, @Query("pageNum") Integer pageNum, @Query("pageSize") Integer pageSize, @Query("category") String category);

    /**
     * 获取表情包收藏接口
     */
    @GET("app/api/collect/stiker/list")
    Call<CollectStikerListResponse> getStickerCollectList(@Header("token") String token, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize, @Query("category") String category);

    /**
     * 收藏/取消收藏封面
     */
    @POST("app/api/collect/cover/{coverId}")
    Call<BaseResponse> collectCovers(@Header("token") String token, @Path("coverId") String id,@Body CollectStikerRequest request);


    /**
     * 点赞/取消点赞评论
     */
    @POST("app/api/post/comment/like/{commentId}")
    Call<BaseResponse> likeComment(@Header("token") String token, @Path("commentId") String id,@Body CollectStikerRequest request);

    /**
     * 收藏/取消收藏表情包
     */
    @POST("app/api/collect/stiker/{stikerId}")
    Call<BaseResponse> collectStickers(@Header("token") String token, @Path("stikerId") String id,@Body CollectStikerRequest request);

    
    
    /**
     * 删除某个账号下的设备
     */
    @DELETE("pet/delete/{petId}")
    Call<BaseResponse> unbindDevice(@Header("token") String token, @Path("petId") String petId);


    /**
     * 获取帖子标签
     */
    @GET("app/api/post/tags")
    Call<DiscoverTagResponse> getTagList(@Header("token") String token);


    /**
     * 我的创建列表
     */
    @GET("app/api/ai/mycreation")
    Call<MyCreationListResponse> getMyCreationList(@Header("token") String token, @Query("pageNum") int pageNo, @Query("pageSize") int pageSize);

    /**
     * 查询今日日记
     */
    @GET("pet/query-today-diary/{petId}")
    Call<TodayDiaryResponse> getPollyLogs(@Header("token") String token, @Path("petId") String petId);

    /**
     * 查询宠物指标
     */
    @GET("pet/query-indicator-pet/{petId}")
    Call<IndicatorPetResponse> getPetIndicator(@Path("petId") String petId);


    /**
     * 轮播图
     */
    @GET("app/api/carousel")
    Call<CarouselRespone> getCarouselList(@Header("token") String token, @Query("pageNum") Integer pageNo, @Query("pageSize") Integer pageSize);

    /**
     * NEMO设备列表
     */
    @GET("tableside")
    Call<NemoDeviceListResponse> getDeviceList(@Header("token") String token);

    /**
     * NEMO查询对应deviceId的剧情游戏
     */
    @GET("tableside/game-story")
    Call<GameStoryResponse> fetchGallery(@Header("token") String token, @Query("deviceId") String deviceId);

    /**
     * 商城查询
     */
    @GET("mall/query")
    Call<MallQueryResponse> getGoods(@Header("token") String token);

    /**
     * 金豆兑换
     */
    @POST("api/app/golden-bean/exchange")
    Call<GoldenBeanExchangeResponse> goldenBeanExchange(@Header("token") String token, @Body GoldenBeanExchangeRequest request);

    /**
     * NEMO获取对应deviceId的角色卡
     */
    @GET("tableside/role-card")
    Call<RoleCardDataResponse> getBadgeDetail(@Header("token") String token, @Query("deviceId") String deviceId);

    /**
     * 背包设备上传
     */
    @POST("mall/my-backpack/upload")
    Call<BaseResponse> mallUseProduct(@Header("token") String token, @Body MallUploadDeviceRequest request);

    /**
     * 商城支付
     */
    @POST("mall/pay")
    Call<BaseResponse> buyProduct(@Header("token") String token, @Body MallPayRequest request);

    /**
     * 我的背包
     */
    @GET("mall/my-backpack")
    Call<MallMyBackpackResponse> getBackpack(@Header("token") String token,
                                                          @Query("deviceId") String deviceId);


    /**
     * 足迹创建
     */
    @POST("app/api/history/add")
    Call<BaseResponse> addHistory(@Header("token") String token,
                                  @Body AddHistoryRequest request);

    /**
     * 删除设备记录
     */
    @DELETE("pet/delete-pet-records/{petId}")
    Call<BaseResponse> clearPetData(@Header("token") String token, @Path("petId") String petId);
    
    /**
     * 删除解绑设备的记录
     */
    @DELETE("pet/delete-pet-records/unbind/{petId}")
    Call<BaseResponse> clearChatData(@Header("token") String token, @Path("petId") String petId);


    /**
     * 获取用户信息接口
     */
    @GET("app/api/my/info")
    Call<MyInfoRequest> getMyInfo(@Header("token") String token);

    /**
     * 修改个人信息
     */
    @POST("app/api/my/info")
    Call<BaseResponse> modifyUserInfo(@Header("token") String token, @Body ModifyInfoRequest modifyInfoRequest);


    /**
     * 获取用户关注/粉丝列表
     */
    @GET("app/api/my/info/friends/relation")
    Call<MyFriendsRelationResponse> getMyFriendsRelationList(@Header("token") String token, @Query("pageNum") Integer pageNo, @Query("pageSize") Integer pageSize, @Query("type") String type, @Query("nickname") String search);

    /**
     * 提交反馈
     */
    @POST("app/api/feedback/add")
    Call<BaseResponse> addFeedback(@Header("token") String token,@Body AddFeedbackRequest addFeedbackRequest);

    /**
     * 获取历史反馈
     */
    @GET("app/api/feedback/list")
    Call<FeedbackListResponse> getFeedbackList(@Header("token") String token, @Query("pageNum") Integer pageNo, @Query("pageSize") Integer pageSize);

    /**
     * 日志上传接口
     */
    @POST("log")
    Call<BaseResponse> uploadLogs(@Body LogUploadRequest logUploadRequest);

    /**
     * 获取他人信息
     */
    @GET("app/api/post/info/{userId}")
    Call<OthersInfoResponse> getUserProfile(@Header("token") String token, @Path("userId") String userId);

    /**
     * 获取作者详情界面数据
     */
    @GET("app/api/post/info/detail/{userId}")
    Call<OthersInfoDetailResponse> getUserPosts(@Header("token") String token, @Path("userId") String userId, @Query("pageNum") Integer pageNo, @Query("pageSize") Integer pageSize);

    /**
     * 我的收藏列表
     */
    @GET("app/api/post/collect/list")
    Call<CollectListResponse> getCollectList(@Header("token") String token, @Query("pageNum") int pageNo, @Query("pageSize") int pageSize);
}
