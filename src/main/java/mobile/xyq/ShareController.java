/*
 * Sends text, images and web links through the WeChat, Yixin and Weibo share SDKs using one lazily
 * created instance. Each public static method forwards to a private instance method, and that
 * method creates its service's API object on first use. Creating an API object first reads app IDs
 * from an asset named after the current channel plus "_sharedata" into static fields. An ID
 * assigned before that read is kept, and the file is read again only while some API object is
 * still missing. Images come from the Cocos2d-x cache directory or from APK assets, and thumbnails
 * are sent as PNG bytes.
 */
package mobile.xyq;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.netease.ntunisdk.base.SdkMgr;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import im.yixin.sdk.api.IYXAPI;
import im.yixin.sdk.api.SendMessageToYX;
import im.yixin.sdk.api.YXAPIFactory;
import im.yixin.sdk.api.YXImageMessageData;
import im.yixin.sdk.api.YXMessage;
import im.yixin.sdk.api.YXTextMessageData;
import im.yixin.sdk.api.YXWebPageMessageData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Holds one API object per service, each null until its _init method runs, and every share call
 * goes through the single instance returned by getInst.
 */
public class ShareController {

    /** 微信 */
    public static String WX_APP_ID = null;

    /**
     * Image shares scale the full bitmap to this square, so a 640x360 picture becomes a 120x120
     * thumbnail and its aspect ratio is not kept.
     */
    private static final int THUMB_SIZE = 120;           //微信所使用的缩略图的大小
    /**
     * Created by the first getInst call and never reset afterwards.
     */
    private static ShareController inst = null;

    /** 微信 */
    private IWXAPI wxApi = null;

    /** 易信 */
    public static String YX_APP_ID = null;
    /**
     * Stays null until _initYX runs, which happens on the first Yixin share or isAppOKYX call.
     */
    private IYXAPI yxApi = null;

    /** 微博 */
    public static String WB_APP_ID = null;
    /**
     * Stays null until _initWB runs, which happens on the first Weibo share or isAppOKWB call.
     */
    private IWeiboShareAPI mWeiboShareAPI = null;

    /**
     * 是否安装了应用
     * @return
     */
    public static boolean hasInstallApp(String packageName) {
        // A null or empty name returns false at once. Otherwise getApplicationInfo succeeding
        // means the package exists, and NameNotFoundException means it does not. The flag also
        // matches packages that were removed but kept their data.
        boolean installed = false;
        if (packageName == null || "".equals(packageName)) {
            return installed;
        }
        try {
            Context context = XyqMobile.getContext();
            context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;

    }

    /**
     * 获得ShareController实例
     * @return
     */
    public static ShareController getInst() {
        // Lazy creation means the first caller of any static entry point creates the instance.
        if (inst == null) {
            inst = new ShareController();
        }
        return inst;
    }

    /**
     * 构造函数
     */
    private ShareController() {
    }

    /**
     * 读取基础配置
     */
    protected void readConfig() {
        String jsonStr = null;
        try {
            // The asset name depends on the channel reported by SdkMgr, so channel "abc" reads the
            // asset "abc_sharedata".
            String fileName = SdkMgr.getInst().getChannel() + "_sharedata";
            Context context = XyqMobile.getContext();
            InputStream is = context.getResources().getAssets().open(fileName, AssetManager.ACCESS_BUFFER);
            // available() is treated as the whole length, and the content is read with a single
            // call into a buffer of that size.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            // 内容需以 {" 开头才按JSON处理
            if (buffer[0] == '{' && buffer[1] == '"')
                jsonStr = new String(buffer, "UTF-8");
        } catch (IOException e) {
            // A missing asset leaves jsonStr null, so no ID is set and the SDK is created with
            // whatever the static field already holds, possibly null.
            Log.i("share", SdkMgr.getInst().getChannel() + "_sharedata config not found");
        }
        if (jsonStr != null) {
            // 按照JSON处理数据
            JSONTokener jsonParser = new JSONTokener(jsonStr);
            try {
                // Each of the three keys is applied on its own, and a key missing from the object
                // leaves that ID unchanged.
                JSONObject conf = (JSONObject) jsonParser.nextValue();
                doConfigVal(conf, "YXAPPID");
                doConfigVal(conf, "WXAPPID");
                doConfigVal(conf, "WBAPPID");
            } catch (JSONException e) {
                Log.i("share", SdkMgr.getInst().getChannel() + "_data config parse to json error");
            }
        }
    }

    /**
     * 处理初始化配置的变量
     *
     * @param json
     * @param tag
     */
    protected void doConfigVal(JSONObject json, String tag) {
        String val = null;
        // Only keys that are present are read, and getString turns a non-string value such as a
        // number into its text, so a numeric ID is still accepted.
        if (json.has(tag)) {
            try {
                val = json.getString(tag);
            } catch (JSONException e) {
                Log.d("share", "no tag:" + tag);
            }
            if (val != null) {
                Log.i("share", "doConfigVal:" + tag + "->" + val);
                // An ID that is already set is never overwritten, so the repeated readConfig calls
                // from each service's init keep the first value found.
                if ("YXAPPID" == tag && YX_APP_ID == null) {
                    YX_APP_ID = val;
                }
                if ("WXAPPID" == tag && WX_APP_ID == null) {
                    WX_APP_ID = val;
                }
                if ("WBAPPID" == tag && WB_APP_ID == null) {
                    WB_APP_ID = val;
                }
            }
        }
    }


    /**
     * 微信初始化
     *
     * @param context
     */
    private void _initWX(Context context) {
        // The null check makes this a one-time setup, and readConfig runs first so WX_APP_ID is
        // filled before the API is created and registered.
        if (wxApi == null) {
            readConfig();
            wxApi = WXAPIFactory.createWXAPI(context, WX_APP_ID, true);
            wxApi.registerApp(WX_APP_ID);
        }
    }

    /**
     * 初始化 易信sdk
     *
     * @param context
     */
    private void _initYX(Context context) {
        // Like the WeChat init, this runs only once, and loading the config first is what gives
        // YX_APP_ID a value.
        if (yxApi == null) {
            readConfig();
			/*
			 * 获取易信API实例
			 */
            yxApi = YXAPIFactory.createYXAPI(context, YX_APP_ID);

			/*
			 * 调用api接口前，需要用这个方法注册appId到易信终端
			 */
            yxApi.registerApp();
        }
    }

    private void _initWB(Context context) {
        if (mWeiboShareAPI == null) {
            readConfig();
            // Uses the context from XyqMobile rather than the parameter that was passed in.
            mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(XyqMobile.getContext(), WB_APP_ID);
            mWeiboShareAPI.registerApp();
        }
    }

    /**
     * 初始化sdk
     *
     * @param context
     */
    private void _init(Context context) {

    }


    /**
     * 发送文字到微信
     *
     * @param text
     */
    private void _sendTextWX(String text, int type) {
        // Null or empty text is dropped before any SDK setup happens, so the API object is not
        // created by this call.
        if (text == null || text.length() == 0)
            return;

        // 初始化
        this._initWX(XyqMobile.getContext());

        // 初始化一个 WXTextObject 对象
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;

        // 用 WXTextObject 对象初始化一个 WXMediaMessage 对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = text;

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text"); // transaction字段用于唯一标识一个请求
        req.message = msg;
        // A type of 0 sends to a chat session, and any other value, not only 1, posts to the
        // timeline.
        req.scene = type == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

        // 调用api接口发送数据到微信
        wxApi.sendReq(req);
    }


    /**
     * 发送图片到微信
     *
     * @param name
     */
    private void _sendImageWX(String name, int type) {
        // name is relative to the Cocos2d-x cache directory, so "shot.png" becomes
        // <cache>/shot.png, and a missing file ends the call without any log.
        String path = Cocos2dxHelper.getCocos2dxCacheDirectory()+"/"+name;
        File f = new File(path);
        if (!f.exists())
            return;
        // 初始化
        this._initWX(XyqMobile.getContext());
        Bitmap bmp = BitmapFactory.decodeFile(path);
        WXImageObject imgObj = new WXImageObject(bmp);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        // The thumbnail is built from bmp before bmp is recycled, because the scaling reads its
        // pixels.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
        bmp.recycle();
        // bmpToByteArray also recycles thumbBmp once it has been encoded to PNG.
        msg.thumbData = bmpToByteArray(thumbBmp, true); // 设置缩略图

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = type == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
    }

    /**
     * 发送链接到微信
     *
     * @param title
     * @param description
     * @param thumbImg
     * @param url
     */
    private void _sendLinkWX(String title, String description, String thumbImg, String url, int type) {
        // 初始化
        this._initWX(XyqMobile.getContext());
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;

        // thumbImg is an asset path. The request is built inside the try, so any failure opening
        // or encoding it drops the whole share and is logged.
        try {
            InputStream inputStream = XyqMobile.getContext().getResources().getAssets().open(thumbImg);
            Bitmap thumb = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            msg.thumbData = bmpToByteArray(thumb, true); // 设置缩略图

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            req.scene = type == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            wxApi.sendReq(req);
        } catch (Exception e) {
            Log.i("share", "link to WeChat not sent: " + e);
        }
    }

    /**
     * 发送文字到易信
     */
    private void _sendTextYX(String text, int type) {
        if (text == null || text.length() == 0) {
            return;
        }
        // 初始化
        _initYX(XyqMobile.getContext());
        // 初始化一个YXTextMessageData对象
        YXTextMessageData textObj = new YXTextMessageData();
        textObj.text = text;
        // 用YXTextMessageData对象初始化一个YXMessage对象
        YXMessage msg = new YXMessage();
        msg.messageData = textObj;
        msg.description = text;
        // 构造一个Req
        SendMessageToYX.Req req = new SendMessageToYX.Req();
        req.transaction = buildTransaction("text"); // transaction字段用于唯一标识一个请求
        req.message = msg;
        // Yixin scenes are passed as raw ints: 0 stays 0 and every other value becomes 1.
        req.scene = type == 0 ? 0 : 1;
        // 调用api接口发送数据到易信
        yxApi.sendRequest(req);
    }

    /**
     * 发送图片到易信
     */
    private void _sendImageYX(String name, int type) {
        // Uses the same cache-directory lookup as the WeChat image share, and a missing file makes
        // the call return without doing anything.
        String path = Cocos2dxHelper.getCocos2dxCacheDirectory()+"/"+name;
        File f = new File(path);
        if (!f.exists())
            return;
        // 初始化
        _initYX(XyqMobile.getContext());
        Bitmap bmp = BitmapFactory.decodeFile(path);
        YXImageMessageData imgObj = new YXImageMessageData(bmp);
        YXMessage msg = new YXMessage();
        msg.messageData = imgObj;
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
        bmp.recycle();
        msg.thumbData = bmpToByteArray(thumbBmp, true); // 设置缩略图
        SendMessageToYX.Req req = new SendMessageToYX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = type == 0 ? 0 : 1;
        yxApi.sendRequest(req);
    }

    /**
     * 发送链接到易信
     *
     * @param title
     * @param description
     * @param thumbImg
     * @param url
     */
    private void _sendLinkYX(String title, String description, String thumbImg, String url, int type) {
        // 初始化
        _initYX(XyqMobile.getContext());
        YXWebPageMessageData webpage = new YXWebPageMessageData();
        webpage.webPageUrl = url;
        YXMessage msg = new YXMessage(webpage);
        msg.title = title;
        msg.description = description;
        // Any exception here skips sending entirely and is logged.
        try {
            InputStream inputStream = XyqMobile.getContext().getResources().getAssets().open(thumbImg);
            Bitmap thumb = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            msg.thumbData = bmpToByteArray(thumb, true); // 设置缩略图
            SendMessageToYX.Req req = new SendMessageToYX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            req.scene = type == 0 ? 0 : 1;
            yxApi.sendRequest(req);
        } catch (Exception e) {
            Log.i("share", "link to Yixin not sent: " + e);
        }
    }

    /**
     * 发送文字到微博
     *
     * @param msg
     */
    private void _sendTextWB(String msg) {
        // 初始化
        this._initWB(XyqMobile.getContext());
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();//初始化微博的分享消息
        TextObject textObject = new TextObject();
        textObject.text = msg;
        weiboMessage.textObject = textObject;

        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // Weibo requests use only the current time in milliseconds as the transaction id, without
        // the type prefix that buildTransaction adds.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        mWeiboShareAPI.sendRequest(request);
    }

    /**
     * 发送图片到微博
     *
     * @param msg
     * @param name
     */
    private void _sendImageWB(String msg, String name) {
        // Unlike the WeChat and Yixin image shares, this makes no thumbnail, and ImageObject
        // receives the full decoded bitmap.
        String path = Cocos2dxHelper.getCocos2dxCacheDirectory()+"/"+name;
        File f = new File(path);
        if (!f.exists())
            return;
        // 初始化
        this._initWB(XyqMobile.getContext());
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();//初始化微博的分享消息
        ImageObject imageObject = new ImageObject();
        Bitmap bmp = BitmapFactory.decodeFile(path);
        imageObject.setImageObject(bmp);
        weiboMessage.imageObject = imageObject;

        TextObject textObject = new TextObject();
        textObject.text = msg;
        weiboMessage.textObject = textObject;

        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        mWeiboShareAPI.sendRequest(request);
    }

    /**
     * Loads the image from APK assets instead of the cache directory, and any failure while
     * opening or decoding it is logged and nothing is sent.
     */
    private void _sendImageByResWB(String msg, String name) {
        // 初始化
        this._initWB(XyqMobile.getContext());
        try {
            Context context = XyqMobile.getContext();
            InputStream inputStream = context.getResources().getAssets().open(name);
            Bitmap bmp = BitmapFactory.decodeStream(inputStream);
            inputStream.close();

            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
            ImageObject imageObject = new ImageObject();
            imageObject.setImageObject(bmp);
            weiboMessage.imageObject = imageObject;

            TextObject textObject = new TextObject();
            textObject.text = msg;
            weiboMessage.textObject = textObject;

            SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
            request.transaction = String.valueOf(System.currentTimeMillis());
            request.multiMessage = weiboMessage;
            mWeiboShareAPI.sendRequest(request);
        } catch (Exception e) {
            Log.i("share", "image to Weibo not sent: " + e);
        }

    }

    /**
     * Joins the type and the current time in milliseconds, so "img" at time 12345 gives
     * "img12345", and a null type gives the milliseconds alone.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * lua 和 android交互接口，初始化sdk
     *
     * @param context
     */
    public static void init(Context context) {
        // Only obtains the instance, because _init is empty, so the SDK objects are still created
        // on the first share or isAppOK call.
        ShareController.getInst()._init(context);
    }

    /**
     * lua 和 android交互接口，发送图片到微信
     *
     * @param name 缓存目录下的图片文件名
     * @param type 0：微信好友，1：朋友圈
     */
    public static void sendImageWX(String name, int type) {
        ShareController.getInst()._sendImageWX(name, type);
    }

    /**
     * lua 和 android交互接口，发送文字到微信
     *
     * @param str
     * @param type 0：微信好友，1：朋友圈
     */
    public static void sendTextWX(String str, int type) {
        ShareController.getInst()._sendTextWX(str, type);
    }

    /**
     * lua 和 android交互接口，发送分享链接到微信
     *
     * @param title
     * @param description
     * @param thumbImg
     * @param url
     * @param type        0：微信好友，1：朋友圈
     */
    public static void sendLinkWX(String title, String description, String thumbImg, String url, int type) {
        ShareController.getInst()._sendLinkWX(title, description, thumbImg, url, type);
    }

    /**
     * lua 和 android交互接口，发文字到易信
     *
     * @param str
     * @param type 0：易信好友，1：朋友圈
     */
    public static void sendTextYX(String str, int type) {
        ShareController.getInst()._sendTextYX(str, type);
    }

    /**
     * lua 和 android交互接口，发图片到易信
     *
     * @param name 缓存目录下的图片文件名
     * @param type 0：易信好友，1：朋友圈
     */
    public static void sendImageYX(String name, String thum, int type) {
        ShareController.getInst()._sendImageYX(name, type);
    }

    /**
     * lua 和 android交互接口，发送本地分享链接到易信
     *
     * @param title
     * @param description
     * @param thumbImg
     * @param url
     * @param type        0：易信好友，1：朋友圈
     */
    public static void sendLinkYX(String title, String description, String thumbImg, String url, int type) {
        ShareController.getInst()._sendLinkYX(title, description, thumbImg, url, type);
    }

    public static void sendTextWB(String msg) {
        ShareController.getInst()._sendTextWB(msg);
    }

    public static void sendImageWB(String msg, String name) {
        ShareController.getInst()._sendImageWB(msg, name);
    }

    public static void sendImageByResWB(String msg, String name) {
        ShareController.getInst()._sendImageByResWB(msg, name);
    }

    /**
     * 把Bitmap转Byte
     *
     * @param bmp         bitmap对象
     * @param needRecycle 是否需要回收
     * @return
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        // A failed decode gives a null bitmap, so the message's thumbData ends up null.
        if (bmp == null) {
            return null;
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 does not change the output.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // needRecycle lets a caller free a temporary bitmap once its bytes have been taken.
        if (needRecycle) {
            bmp.recycle();
        }

        // The bytes are copied out before close, and closing a ByteArrayOutputStream has no
        // effect, so the catch only covers the declared exception.
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static boolean isAppOKYX() {
        return ShareController.getInst()._isAppOKYX();
    }

    public static boolean isAppOKWX() {
        return ShareController.getInst()._isAppOKWX();
    }

    public static boolean isAppOKWB() {
        return ShareController.getInst()._isAppOKWB();
    }

    public String GetYXAPPID() {
        return YX_APP_ID;
    }

    public void InitYX() {
        this._initYX(XyqMobile.getContext());
    }

    /**
     * Creating the Yixin API first means this check also loads the config the first time it is
     * used.
     */
    public boolean _isAppOKYX() {
        this._initYX(XyqMobile.getContext());
        return yxApi.isYXAppInstalled();
    }

    /**
     * Always reports true without calling the WeChat SDK, so callers can't use it to learn whether
     * WeChat is installed.
     */
    public boolean _isAppOKWX() {
        return true;
    }

    public boolean _isAppOKWB() {
        this._initWB(XyqMobile.getContext());
        // Weibo counts as ready only when the app is installed and also supports the share API.
        return (mWeiboShareAPI.isWeiboAppInstalled() && mWeiboShareAPI.isWeiboAppSupportAPI());
    }
}
