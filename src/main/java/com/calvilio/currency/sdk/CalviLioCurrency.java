/*
 * Client facade for a game currency service: it builds requests carrying the user ID and token for
 * redeeming keys, reading and spending bag contents, product lookup, exchanges and order checks,
 * and sends them through CalviLioRequestWorker, mapping each worker callback onto the caller's
 * CalviLioCallback. The diamond helpers reuse the bag request and pick out the product whose ID is
 * DIAMOND_ID. Payment works differently: pay registers a broadcast receiver for the result and
 * arms a ten-second main-thread timeout. It then tries to launch an external pay activity by one
 * of several Intent routes, chosen from launcher settings in CalviLioConfig.argsFromKO. The
 * receiver, the timeout and the launch-failure handlers share the Handler and receiver created in
 * that call, and each final outcome cleans up whichever of the two is still active.
 */
package com.calvilio.currency.sdk;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import cn.elreza.ko.log.Logger;
import cn.elreza.ko.net.KORequest;
import cn.elreza.ko.net.Response;

import com.google.gson.Gson;
import com.calvilio.currency.sdk.bean.Bag;
import com.calvilio.currency.sdk.bean.CDKey;
import com.calvilio.currency.sdk.bean.ChargeOrder;
import com.calvilio.currency.sdk.bean.ChargeResult;
import com.calvilio.currency.sdk.bean.ExchangeOrder;
import com.calvilio.currency.sdk.bean.OrderResult;
import com.calvilio.currency.sdk.bean.Product;
import com.calvilio.currency.sdk.misc.PayType;
import com.calvilio.http.Api;
import com.calvilio.http.CalviLioCallback;
import com.calvilio.http.CalviLioRequest;
import com.calvilio.http.CalviLioRequestWorker;
import com.calvilio.http.SimpleRequestCallback;
import com.calvilio.user.sdk.CalviLioConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.android.util.common.Config;

public class CalviLioCurrency {
   private static final Logger logger = Logger.getLogger(CalviLioCurrency.class);

   public static final String SDK_VERSION_NAME = "v1.2.2";

   /**
    * Product ID that marks the diamond entry in a bag; getMyDiamond and getMyDiamondCent scan the
    * bag for it.
    */
   public final static int DIAMOND_ID = 100;

   /**
    * Holder idiom: the instance is created when getInstance first touches this nested class, and
    * JVM class initialization makes that creation happen once, even across threads.
    */
   private static class SingletonHolder {
      static final CalviLioCurrency instance = new CalviLioCurrency();
   }

   public static CalviLioCurrency getInstance() {
      return SingletonHolder.instance;
   }

   /**
    * Redeems a key code for one game by POSTing keyPay.do to the pay host. The parsed Bag goes to
    * the caller unchanged, so it can be null if the response had no data. A null callback throws
    * before any request is built, and the worker that issued the request is returned.
    */
   public CalviLioRequestWorker<?> useCDKey(Context pContext, int pUserID, String Token, int pGameID, String pKeyCode, final CalviLioCallback<Bag> pCallback) {
      if (pCallback == null) throw new NullPointerException("pCallback is null");
      CalviLioRequest request = new CalviLioRequest(Api.HOSTID_PAY, Api.VERSION_4, "keyPay.do");
      request.put("userID", pUserID);
      request.put("token", Token);// 用户token
      request.put("keyCode", String.valueOf(pKeyCode));
      request.put("gameID", pGameID);
      CalviLioRequestWorker<Bag> worker = new CalviLioRequestWorker<>();
      worker.doPostRequest(pContext, request, Bag.class, new SimpleRequestCallback<Bag>() {
         @Override
         public void onResponseSucceed(Response<Bag> response) {
            pCallback.onSuccess(response.rawJson, response.data);
         }

         // Transport errors and server responses marked as failures both end in onFail; the first
         // carries the worker's error code, the second the code and message from the response
         // body.
         @Override
         public void onRequestError(int pErrorCode, String pErrMsg) {
            pCallback.onFail(pErrorCode, pErrMsg);
         }

         @Override
         public void onResponseFailure(Response pResult) {
            pCallback.onFail(pResult.code, pResult.message);
         }
      });
      return worker;
   }

   /**
    * Lists the user's keys. The response is parsed as a CDKey array and copied into an ArrayList,
    * so the caller always gets a list, which is empty when the server sent no data.
    */
   public CalviLioRequestWorker<?> getMyCDKey(Context pContext, int pUserID, String Token, final CalviLioCallback<ArrayList<CDKey>> pCallback) {
      if (pCallback == null) throw new NullPointerException("pCallback is null");
      CalviLioRequest request = new CalviLioRequest(Api.HOSTID_PAY, Api.VERSION_4, "getKeyStatus.do");
      request.put("userID", String.valueOf(pUserID));
      request.put("token", Token);// 用户token
      CalviLioRequestWorker<CDKey[]> worker = new CalviLioRequestWorker<>();
      worker.doPostRequest(pContext, request, CDKey[].class, new SimpleRequestCallback<CDKey[]>() {
         @Override
         public void onResponseSucceed(Response<CDKey[]> response) {
            ArrayList<CDKey> cdKeys = new ArrayList<>();
            if (response.data != null) {
               cdKeys.addAll(Arrays.asList(response.data));
            }
            pCallback.onSuccess(response.rawJson, cdKeys);
         }

         @Override
         public void onRequestError(int pErrorCode, String pErrMsg) {
            pCallback.onFail(pErrorCode, pErrMsg);
         }

         @Override
         public void onResponseFailure(Response pResult) {
            pCallback.onFail(pResult.code, pResult.message);
         }
      });
      return worker;
   }

   /**
    * 获取背包详细
    */
   public CalviLioRequestWorker<?> getMyBag(Context pContext, int pUserID, String Token, int pGameID, final CalviLioCallback<Bag> pCallback) {
      if (pCallback == null) {
         throw new NullPointerException("pCallback is null");
      }
      // Fetches the bag for one game; getMyDiamond and getMyDiamondCent call this with gameID 0.
      CalviLioRequest request = new CalviLioRequest(Api.HOSTID_PAY, Api.VERSION_4, "getMyPacket.do");
      request.put("userID", pUserID);
      request.put("token", Token);// 用户token
      request.put("gameID", pGameID);
      CalviLioRequestWorker<Bag> worker = new CalviLioRequestWorker<>();
      worker.doPostRequest(pContext, request, Bag.class, new SimpleRequestCallback<Bag>() {
         @Override
         public void onResponseSucceed(Response<Bag> response) {
            // A fresh Bag holding only the parsed products is returned instead of the parsed
            // object, so the callback never receives null, even when data or its product list is
            // missing.
            Bag bag = new Bag();
            if (response.data != null && response.data.products != null) {
               bag.products.addAll(response.data.products);
            }
            pCallback.onSuccess(response.rawJson, bag);
         }

         @Override
         public void onRequestError(int pErrorCode, String pErrMsg) {
            pCallback.onFail(pErrorCode, pErrMsg);
         }

         @Override
         public void onResponseFailure(Response pResult) {
            pCallback.onFail(pResult.code, pResult.message);
         }
      });
      return worker;
   }

   /**
    * 扣除背包游戏币：
    */
   public CalviLioRequestWorker<?> spend(Context pContext, int pUserID, String Token, int pGameID, Bag pProducts, final CalviLioCallback<Bag> pCallback) {
      if (pCallback == null) {
         throw new NullPointerException("pCallback is null");
      }


      // The whole Bag argument is serialized with Gson and sent as the data field, so the field
      // names of Bag and its products define what the server receives.
      String data = new Gson().toJson(pProducts);
      CalviLioRequest request = new CalviLioRequest(Api.HOSTID_PAY, Api.VERSION_4, "spend.do");
      request.put("userID", String.valueOf(pUserID));
      request.put("token", Token);// 用户token
      request.put("gameID", pGameID);
      request.put("data", data);
      CalviLioRequestWorker<Bag> worker = new CalviLioRequestWorker<>();
      worker.doPostRequest(pContext, request, Bag.class, new SimpleRequestCallback<Bag>() {
         @Override
         public void onResponseSucceed(Response<Bag> response) {
            // As in getMyBag, the reply is copied into a new Bag, so a successful call never
            // delivers null.
            Bag bag = new Bag();
            if (response.data != null && response.data.products != null) {
               bag.products.addAll(response.data.products);
            }
            pCallback.onSuccess(response.rawJson, bag);
         }

         @Override
         public void onRequestError(int pErrorCode, String pErrMsg) {
            pCallback.onFail(pErrorCode, pErrMsg);
         }

         @Override
         public void onResponseFailure(Response pResult) {
            pCallback.onFail(pResult.code, pResult.message);
         }
      });
      return worker;
   }

   /**
    * 获取道具信息
    */
   public CalviLioRequestWorker<?> getProduct(Context pContext, int pUserID, String Token, int productID, int gameID, final CalviLioCallback<Product> pCallback) {
      if (pCallback == null) {
         throw new NullPointerException("pCallback is null");
      }
      // Product info comes from the product host rather than the pay host used by the other calls.
      CalviLioRequest request = new CalviLioRequest(Api.HOSTID_PRODUCT, Api.VERSION_4, "getProductInfo.do");
      request.put("userID", pUserID);
      request.put("token", Token);// 用户token
      request.put("productID", productID);
      request.put("gameID", gameID);
      CalviLioRequestWorker<Product> worker = new CalviLioRequestWorker<>();
      worker.doPostRequest(pContext, request, Product.class, new SimpleRequestCallback<Product>() {
         @Override
         public void onResponseSucceed(Response<Product> response) {
            pCallback.onSuccess(response.rawJson, response.data);
         }

         @Override
         public void onRequestError(int pErrorCode, String pErrMsg) {
            pCallback.onFail(pErrorCode, pErrMsg);
         }

         @Override
         public void onResponseFailure(Response pResult) {
            pCallback.onFail(pResult.code, pResult.message);
         }
      });
      return worker;
   }

   /**
    * 道具兑换：
    */
   public CalviLioRequestWorker<?> exchange(Context pContext, int pUserID, String Token, int gameID, ExchangeOrder pExchangeOrder, final CalviLioCallback<Bag> pCallback) {
      if (pCallback == null) {
         throw new NullPointerException("pCallback is null");
      }
      // The exchange order is sent as Gson JSON in data. Unlike spend, the parsed Bag is handed
      // over as is and can be null.
      String data = new Gson().toJson(pExchangeOrder);
      CalviLioRequest request = new CalviLioRequest(Api.HOSTID_PAY, Api.VERSION_4, "exchange.do");
      request.put("userID", pUserID);
      request.put("token", Token);// 用户token
      request.put("data", data);
      request.put("gameID", gameID);
      CalviLioRequestWorker<Bag> worker = new CalviLioRequestWorker<>();
      worker.doPostRequest(pContext, request, Bag.class, new SimpleRequestCallback<Bag>() {
         @Override
         public void onResponseSucceed(Response<Bag> response) {
            pCallback.onSuccess(response.rawJson, response.data);
         }

         @Override
         public void onRequestError(int pErrorCode, String pErrMsg) {
            pCallback.onFail(pErrorCode, pErrMsg);
         }

         @Override
         public void onResponseFailure(Response pResult) {
            pCallback.onFail(pResult.code, pResult.message);
         }
      });
      return worker;
   }

   public CalviLioRequestWorker<?> getMyDiamond(Context pContext, int pUserID, String Token, final CalviLioCallback<Integer> pCallback) {
      if (pCallback == null) {
         throw new NullPointerException("pCallback is null");
      }
      return getMyBag(pContext, pUserID, Token, 0, new CalviLioCallback<Bag>() {
         @Override
         public void onSuccess(String pRawData, Bag pData) {
            // The loop keeps the count of the last product whose ID equals DIAMOND_ID, or 0 when
            // none matches: for products [ID 5 count 3, ID 100 count 7] the result is 7.
            int count = 0;
            if (pData != null && pData.products != null) {
               for (Product product : pData.products) {
                  count = product.productID == DIAMOND_ID ? product.count : count;
               }
            }
            // The raw string passed on is built here instead of being the server JSON, so for
            // count 7 the caller sees {"count":7}.
            pCallback.onSuccess("{\"count\":" + count + "}", Integer.valueOf(count));
         }

         @Override
         public void onFail(int pErrorCode, String pErrMsg) {
            pCallback.onFail(pErrorCode, pErrMsg);
         }
      });
   }

   public CalviLioRequestWorker<?> getMyDiamondCent(Context pContext, int pUserID, String Token, final CalviLioCallback<Integer> pCallback) {
      if (pCallback == null) {
         throw new NullPointerException("pCallback is null");
      }
      return getMyBag(pContext, pUserID, Token, 0, new CalviLioCallback<Bag>() {
         @Override
         public void onSuccess(String pRawData, Bag pData) {
            // Same scan as getMyDiamond, but it reads diamondCent; with no diamond entry the
            // caller gets 0 and the raw text {"diamondCent":0}.
            int diamondCent = 0;
            if (pData != null && pData.products != null) {
               for (Product product : pData.products) {
                  diamondCent = product.productID == DIAMOND_ID ? product.diamondCent : diamondCent;
               }
            }
            pCallback.onSuccess("{\"diamondCent\":" + diamondCent + "}", Integer.valueOf(diamondCent));
         }

         @Override
         public void onFail(int pErrorCode, String pErrMsg) {
            pCallback.onFail(pErrorCode, pErrMsg);
         }
      });
   }

   //==============================================================================================
   // 下面为第三方支付接口
   //==============================================================================================

   /**
    * 确认订单
    */
   public CalviLioRequestWorker<?> checkOrder(Context pContext, int pUserID, String Token, int gameID, String pOrderID, final CalviLioCallback<OrderResult> pCallback) {
      if (pCallback == null) throw new NullPointerException("pCallback is null");
      // Order checks use API version 3 and a GET request, unlike the version 4 POSTs above.
      CalviLioRequest request = new CalviLioRequest(Api.HOSTID_PAY, Api.VERSION_3, "clientCheckOrder.do");
      request.put("userID", pUserID);
      request.put("token", Token);// 用户token
      request.put("orderID", pOrderID);
      request.put("gameID", gameID);
      CalviLioRequestWorker<OrderResult> worker = new CalviLioRequestWorker<>();
      worker.doGetRequest(pContext, request, OrderResult.class, new SimpleRequestCallback<OrderResult>() {
         @Override
         public void onResponseSucceed(Response<OrderResult> response) {
            // 当 OrderResult 的 orderID 不存在时，回调按失败处理
            if (response.data == null || TextUtils.isEmpty(response.data.orderID)) {
               // The -1 code is set locally here; it does not come from the server.
               pCallback.onFail(-1, "订单未找到或尚未完成");
            } else {
               pCallback.onSuccess(response.rawJson, response.data);
            }
         }

         @Override
         public void onRequestError(int pErrorCode, String pErrMsg) {
            pCallback.onFail(pErrorCode, pErrMsg);
         }

         @Override
         public void onResponseFailure(Response pResult) {
            pCallback.onFail(pResult.code, pResult.message);
         }
      });
      return worker;
   }

   /**
    * 开始支付
    */
   public void pay(final Context pContext, ChargeOrder pChargeOrder, final CalviLioCallback<ChargeResult> pCallback) {
      // A null context or callback throws at once, while a null order is reported through the
      // callback with code -1 before anything is registered.
      if (pContext == null) throw new NullPointerException("pContext is null");
      if (pCallback == null) throw new NullPointerException("pCallback is null");
      if (pChargeOrder == null) {
         logger.ee("CalviLioCurrency.pay start null");
         pCallback.onFail(-1, "充值订单为空");
         return;
      }
      // The Handler is bound to the context's main looper, so the timeout Runnable and the failure
      // callback it makes run on the main thread.
      final Handler handler = new Handler(pContext.getMainLooper());
      final BroadcastReceiver receiver = new BroadcastReceiver() {
         @Override
         public void onReceive(Context context, Intent intent) {
            // RESULT_CODE defaults to -1 when the extra is absent, which lands in the failure
            // branch. Code 0 means success with the ChargeOrderResult JSON, 1 is skipped, and any
            // other value is passed to onFail as the code.
            int code = intent.getIntExtra("RESULT_CODE", -1);
            if (code == 0) {
               String result = intent.getStringExtra("ChargeOrderResult");
               pCallback.onSuccess(result, ChargeResult.fromJson(result));
            } else if (code == 1) {
               // 不接受该回调，等待新的回调消息
               handler.removeCallbacksAndMessages(null);
               // Returning here leaves the receiver registered with the timeout already cancelled,
               // so only a later broadcast ends this payment.
               return;
            } else {
               pCallback.onFail(intent.getIntExtra("RESULT_CODE", -1), intent.getStringExtra("ChargeOrderResult"));
            }
            // After a final result the pending timeout is removed, and the receiver unregisters
            // itself so later broadcasts for this action no longer reach it.
            handler.removeCallbacksAndMessages(null);
            pContext.unregisterReceiver(this);
         }
      };
      // 做 10s的 超时判断
      handler.postDelayed(new Runnable() {
         @Override
         public void run() {
            // Runs 10 * 1000 = 10,000 ms after posting unless a final broadcast or a launch
            // failure removed it first; it unregisters the receiver and reports -2.
            logger.ee("无法找到支付服务，请安装竞技台！10s timeout");
            pContext.unregisterReceiver(receiver);
            pCallback.onFail(-2, "无法找到支付服务，请安装竞技台！");
         }
      }, 10 * 1000);
      // The receiver is registered before any activity is launched, so a result broadcast sent
      // right away still arrives.
      pContext.registerReceiver(receiver, new IntentFilter("com.calvilio.currency.pay.result"));
      // Two routes: unless the launcher channel equals the plugin channel name (case ignored) or
      // the order's payType is the assist type, the origin launch runs first with the proxy launch
      // as fallback; otherwise the host-package launch is used.
      if (!"BaiduPlugin".equalsIgnoreCase(CalviLioConfig.argsFromKO.koChannel)
            && pChargeOrder.payType != PayType.PAY_TYPE_BAIDU_ASSIST) {
         // The channel of this payment only; the launcher's channel stays for the later ones.
         String channel = CalviLioConfig.argsFromKO.koChannel;
         // A TIANYI payType sends this payment with a fixed channel string. Otherwise, two
         // specific launcher channels force payType to DOMY with every pay type excluded, which
         // changes the caller's own order object.
         if (pChargeOrder.payType == PayType.PAY_TYPE_TIANYI) {
            channel = "Plugin_189store";
         } else if ("Domy".equalsIgnoreCase(CalviLioConfig.argsFromKO.koChannel)
               || "hiveview".equalsIgnoreCase(CalviLioConfig.argsFromKO.koChannel)) {
            pChargeOrder.payType = PayType.PAY_TYPE_DOMY;
            pChargeOrder.excludePayTypes = ChargeOrder.EXCLUDE_PAYTYPES_ALL;
         }
         try {
            // 第一次唤起支付
            startOriginPayActivity(pContext, pChargeOrder, channel);
         } catch (Exception pE) {
            // Any exception from the first launch, such as an activity not being found for the
            // Intent, triggers the second attempt with the same channel.
            pE.printStackTrace();
            logger.ee("startPayActivity(origin) error : %s", pE.getMessage());
            try {
               // 第二次唤起支付
               startArenaPayActivity(pContext, pChargeOrder, channel);
            } catch (Exception pE2) {
               logger.ee("startPayActivity(Arena) error : %s", pE2.getMessage());
               // 第三次，未找到支付服务
               handler.removeCallbacksAndMessages(null);
               // When both launches fail, the timeout is removed and the receiver unregistered
               // before -2 is reported, so no second failure follows.
               pContext.unregisterReceiver(receiver);
               pCallback.onFail(-2, "无法找到支付服务，请安装竞技台！");
            }
         }

      } else {
         try {
            logger.dd("startPayActivity(Baidu Plugin)");
            // A failure on this route is reported at once with -2, with no second launch. The
            // host-package launch itself falls back to the origin launch when its Intent resolves
            // to nothing.
            startBaiduPayActivity(pContext, pChargeOrder);
         } catch (Exception pE) {
            logger.ee("startPayActivity(Baidu Plugin) error : %s", pE.getMessage());
            handler.removeCallbacksAndMessages(null);
            pContext.unregisterReceiver(receiver);
            pCallback.onFail(-2, "无法找到支付服务，请安装百度竞技台插件！");
         }
      }
   }

   /**
    * Builds the first-choice pay Intent: an explicit class in the configured plugin package when
    * one is set, otherwise the implicit pay action. The order goes in as JSON under ChargeOrder.
    * Exceptions from startActivity propagate to pay.
    */
   private void startOriginPayActivity(Context context, ChargeOrder pChargeOrder, String pChannel) {
      logger.dd("startPayActivity(origin)");
      Intent intent = new Intent();
      String pluginPackageName = getPluginPackageName();
      if (!TextUtils.isEmpty(pluginPackageName)) {
         intent.setClassName(pluginPackageName, "com.calvilio.pay.ui.CalviLioPayActivity");
      } else {
         intent = new Intent("com.calvilio.currency.pay");
      }
      logger.d("startPayActivity pChargeOrder:" + pChargeOrder.toJson());
      intent.putExtra("ChargeOrder", pChargeOrder.toJson());

      // The extras go on the pay intent before resolvePayIntent may wrap it in a chooser.
      putCommonExtras(intent);
      intent = resolvePayIntent(context, pChannel, intent);
      logger.d("startPayActivity intent:" + intent.toString());
      logger.d("startPayActivity pChannel:" + pChannel);
      context.startActivity(intent);
   }

   private Intent resolvePayIntent(Context context, String pChannel, Intent intent) {
      if (!TextUtils.isEmpty(pChannel) && !"unknown".equalsIgnoreCase(pChannel)) {
         // 尝试选择固定channel
         intent.setData(Uri.parse(pChannel + "://" + pChannel));

         logger.dd("set Data:%s ", Uri.parse(pChannel + "://" + pChannel));

         List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
         if (resolveInfos != null && resolveInfos.size() > 0) {
            if (resolveInfos.size() == 1) {
               // 只有一个匹配时设置包名
               intent.setPackage(resolveInfos.get(0).activityInfo.packageName);
               intent = Intent.createChooser(intent, "pay");
            }
         } else {
            // 无匹配时清除Data，恢复原Intent
            intent.setData(null);
         }
      }
      return intent;
   }

   private void startBaiduPayActivity(Context context, ChargeOrder pChargeOrder) {
      String pluginHostPackageName = getPluginHostPackageName();
      // With no host package configured, a fixed package name is used as the host.
      if (TextUtils.isEmpty(pluginHostPackageName)) {
         pluginHostPackageName = "com.baidu.appsearch";
      }
      final Intent intent = new Intent();
      intent.setClassName(pluginHostPackageName, "com.calvilio.pay.ui.CalviLioPayActivity");
      // setComponent replaces the component named by setClassName just above, so the host's
      // shortcut proxy activity is what gets launched.
      intent.setComponent(ComponentName.unflattenFromString(pluginHostPackageName
                  + "/com.baidu.android.gporter.proxy.activity.ShortcutActivityProxy"));
      StringBuilder builder = new StringBuilder();
      // The extra is a text of the form gpt_info:{...} naming the pay activity and its package for
      // the proxy.
      builder.append("gpt_info:{\"gpt_extra_target_activity\":\"").append("com.calvilio.pay.ui.CalviLioPayActivity");
      builder.append("\",\"gpt_target_reschedule\":false,\"gpt_extra_target_pacakgename\":\"");
      builder.append("cn.elreza.ko.mobile.arena").append("\"}");
      intent.putExtra("gpt_shortcut_target_info", builder.toString());
      intent.putExtra("ChargeOrder", pChargeOrder.toJson());
      putCommonExtras(intent);
      logger.dd("startPayActivityInBaiduAssist intent [%s]", intent.toString());
      // If the host cannot resolve the Intent, the origin launch runs with the launcher's channel,
      // not the per-payment channel chosen in pay.
      ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
      if (resolveInfo != null) {
         context.startActivity(intent);
      } else {
         logger.dd("startPayActivityInBaiduAssist resolveInfo is null, startPayActivity");
         startOriginPayActivity(context, pChargeOrder, CalviLioConfig.argsFromKO.koChannel);
      }
   }


   /**
    * Second-choice launch. Without a plugin host it uses the implicit cn.elreza.ko.pay.action;
    * with a host it targets the host's translucent proxy activity and puts the target in the
    * action string. The pay_activity_action extra carries the same action the origin launch uses
    * when no plugin package is set.
    */
   private void startArenaPayActivity(Context context, ChargeOrder pChargeOrder, String pChannel) {
      logger.dd("startPayActivity(Arena) Plugin");
      String pluginPackageName = getPluginPackageName();
      String pluginHostPackageName = getPluginHostPackageName();
      Intent intent = new Intent();
      if (TextUtils.isEmpty(pluginHostPackageName)) {
         intent = new Intent("cn.elreza.ko.pay.action");
      } else {
         intent.setComponent(new ComponentName(pluginHostPackageName, "cn.elreza.ko.plugin.framework.TranslucentProxyActivity"));
         intent.setAction("cn.elreza.ko.mobile.arena/com.calvilio.pay.ui.CalviLioPayActivity");
      }
      intent.putExtra("pay_activity_action", "com.calvilio.currency.pay");
      logger.d("pChargeOrder:" + pChargeOrder.toJson());
      intent.putExtra("ChargeOrder", pChargeOrder.toJson());
      putCommonExtras(intent);

      context.startActivity(intent);
   }

   /**
    * Copies the static app identity from KORequest and the build mode onto each pay Intent, so
    * every route hands the pay activity the same PID, version, channel and build mode.
    */
   private void putCommonExtras(Intent pIntent) {
      pIntent.putExtra("PID", KORequest.pid);
      pIntent.putExtra("VersionCode", KORequest.versionCode);
      pIntent.putExtra("VersionName", KORequest.versionName);
      pIntent.putExtra("Channel", KORequest.channel);
      pIntent.putExtra("BuildMode", Config.getBuildMode());
   }

   /**
    * Turns a null or empty configured host package into "", so callers only test isEmpty; the
    * configured value is logged on each call.
    */
   private String getPluginHostPackageName() {
      logger.d("KO_PLUGIN_HOST_PACKAGENAME:" + CalviLioConfig.argsFromKO.pluginHostPkgName);
      return TextUtils.isEmpty(CalviLioConfig.argsFromKO.pluginHostPkgName)
            ? ""
            : CalviLioConfig.argsFromKO.pluginHostPkgName;
   }

   /**
    * Applies the same normalization to the plugin package read by the origin launch.
    */
   private String getPluginPackageName() {
      logger.d("KO_PLUGIN_PACKAGENAME:" + CalviLioConfig.argsFromKO.pluginPkgName);
      return TextUtils.isEmpty(CalviLioConfig.argsFromKO.pluginPkgName)
            ? ""
            : CalviLioConfig.argsFromKO.pluginPkgName;
   }
}
