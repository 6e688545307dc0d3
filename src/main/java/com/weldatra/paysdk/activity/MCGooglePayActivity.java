/*
 * Runs a Google Play purchase for the order passed in through the intent and reports the outcome
 * as a pay result of "0" or "-1" before finishing. onCreate checks the key, order number and
 * product id, then starts IabHelper setup. On success it queries the inventory. The inventory
 * listener either sends an already owned purchase of the same product to the backend and consumes
 * it, or launches a new purchase flow with the order number as developer payload.
 * GooglePayCallProcess replies on handler, which decides success or failure, and every listener
 * returns early once onDestroy has set mHelper to null.
 */
package com.weldatra.paysdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.weldatra.open.ApiCallback;
import com.weldatra.open.ToastUtil;
import com.weldatra.paysdk.bean.ChoosePayModel;
import com.weldatra.paysdk.googlepay.IabHelper;
import com.weldatra.paysdk.googlepay.IabResult;
import com.weldatra.paysdk.googlepay.Inventory;
import com.weldatra.paysdk.googlepay.Purchase;
import com.weldatra.paysdk.http.process.GooglePayCallProcess;
import com.weldatra.paysdk.utils.MCHInflaterUtils;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 谷歌购买界面
 */
public class MCGooglePayActivity extends MCBaseActivity {

	// 交易标识
	private int REQUEST_CODE = 1001;
	private String TAG = "MCGooglePayActivity sdk";

	private IabHelper mHelper;
    private String base64EncodedPublicKey;
    /**
     * Product id taken from the current ApiCallback order; it is also the SKU that every returned
     * purchase is compared against.
     */
    private String purchaseId;
    /**
     * Order number sent as developer payload; verifyDeveloperPayload later requires the purchase
     * payload to match it.
     */
    private String orderNo;

    /**
     * Set true only after helper setup succeeds; the shown code never resets it.
     */
    private boolean iap_is_ok = false;
    /**
     * True only while the launch call is running, so a failure delivered to the purchase listener
     * before that call returns counts as an immediate payment failure.
     */
    private boolean purchaseLaunching = false;
    
    private Activity activity;
    private ProgressDialog dialog;
    
    @Override
    protected void onCreate(Bundle saveInstanceState) {
    	super.onCreate(saveInstanceState);

    	activity = this;
        base64EncodedPublicKey = getIntent().getStringExtra("google_public_key");
        orderNo=getIntent().getStringExtra("out_trade_no");
        purchaseId= ApiCallback.order().getProductID();

		// All three inputs must be non-empty; any missing one shows a toast, reports "-1" and
		// finishes before billing is touched.
		if (TextUtils.isEmpty(base64EncodedPublicKey)) {
			ToastUtil.show(this, "GooglePay base64Key is null !");
			payFailBack();
			return;
		}
		if (TextUtils.isEmpty(orderNo)) {
			ToastUtil.show(this, "GooglePay orderno is null !");
			payFailBack();
			return;
		}
		if (TextUtils.isEmpty(purchaseId)) {
			ToastUtil.show(this, "GooglePay purchaseId is null !");
            payFailBack();
            return;
        }

        mHelper = new IabHelper(this,base64EncodedPublicKey);
        mHelper.enableDebugLogging(true);
        // Setup is asynchronous; nothing else in the flow runs until this listener reports the
        // result.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
            	MCLog.i(TAG, "谷歌支付开始初始化");
                // Guards against the activity being destroyed before setup finished, since
                // onDestroy nulls the helper.
                if (mHelper == null) {
                    payFailBack();
                    Log.e(TAG, "mHelper is null !");
                    return;
                }
                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    Log.e(TAG, "初始化失败,请确定您所在地区支持Google Play支付或重启游戏再试：" + result);
                    payFailBack();
                    return;
                }
                iap_is_ok = true;
                Log.i(TAG, "Google支付初始化成功.");
                if (iap_is_ok) {
                    try {
                        // Only one async helper operation may run at a time; if another is in
                        // progress the exception is caught and the payment fails.
                        mHelper.queryInventoryAsync(mGotInventoryListener);
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        e.printStackTrace();
                        payFailBack();
                    }
                } else {
                    payFailBack();
                    Log.e(TAG, "Google Play初始化失败,当前无法进行支付，请确定您所在地区支持Google Play支付或重启游戏再试！");
                }
            }
        });
    }

  //查询库存支持。 
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() { 
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) { 
            Log.i(TAG, "查询库存完成."); 
            if (mHelper == null) return;
            if (result.isFailure()) { 
                Log.e(TAG, "查询库存失败: " + result); 
                payFailBack();
                return; 
            } 
            Log.i(TAG, "查询库存成功."); 

            // If the product is already owned with this order's payload, it goes to the backend
            // and is consumed instead of starting a new purchase, and the return skips the launch.
            Purchase purchase = inventory.getPurchase(purchaseId); 
            if (( purchase != null ) && verifyDeveloperPayload(purchase)) { 
            	//消费库存，并通知后台发货
            	GooglePayCallProcess process=new GooglePayCallProcess();
            	process.setPurchaseSign(purchase.getSignature());
            	process.setPurchaseData(purchase.getOriginalJson());
            	// The backend reply comes back on handler, which finishes the activity with
            	// success or failure.
            	process.post(handler);
            	try {
					// Consumption runs alongside the backend post; its listener only logs, so the
					// reported result depends on the handler message alone.
					mHelper.consumeAsync(inventory.getPurchase(purchaseId), mConsumeFinishedListener);
				} catch (IabHelper.IabAsyncInProgressException e) {
					complain("Error consuming gas. Another async operation in progress.");
				}
            	
                return; 
            } 
            
            Log.i(TAG, "初始库存查询完成"); 

            if (iap_is_ok) {

                // No matching owned purchase, so a new purchase flow starts for this product and
                // order.
                toBuyGooglepay(purchaseId,orderNo);
                
            }
        } 
    }; 



    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() { 
        // Only logs the outcome; a failed consume is ignored here and does not change the reported
        // pay result.
        public void onConsumeFinished(Purchase purchase, IabResult result) { 
            if (result.isSuccess()) { 
                Log.i(TAG, "消耗完。购买（Purchase）： " + purchase + ", result: " + result); 

              if (mHelper == null) return;

              if (result.isSuccess()) { 
          	   Log.i(TAG, "消耗成功。Provisioning."); 
              } 
              else { 
                  complain("Error while consuming: " + result); 
              }	  
            } 
        } 
    }; 

  //开始一个实际的购买请求。 
  private void toBuyGooglepay(String pur_id,String orderno) { 

      MCLog.i(TAG, "开始购买"); 
      try { 
    	  purchaseLaunching = true;
    	  // An order whose subscription flag is "1" uses the subscription flow and any other value
    	  // the one-time product flow; the order number is passed as payload. A null flag throws
    	  // here and, like any launch error, is caught below and reported as failure.
    	  if(ApiCallback.order().getIsSubscription().equals("1")){
    		  mHelper.launchSubscriptionPurchaseFlow(activity, pur_id, REQUEST_CODE, mPurchaseFinishedListener, orderno);
    	  }else{
              mHelper.launchPurchaseFlow(activity, pur_id, REQUEST_CODE, mPurchaseFinishedListener, orderno); 
    	  }
    	  purchaseLaunching = false;
      } catch(Exception e) { 
          Log.e(TAG,"无法完成谷歌支付"+e.toString());
          Toast.makeText(activity, "无法完成谷歌支付", Toast.LENGTH_SHORT).show();
          payFailBack();
      } 
  } 
  


  //购买完成回调 
  IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener(){ 
      public void onIabPurchaseFinished(IabResult result, Purchase purchase) 
      { 
    	  MCLog.i(TAG, "Purchase finished: " + result + ", purchase: " + purchase); 

          if (mHelper == null) return;

          if (result.isFailure()) { 
              complain("Error purchasing: " + result); 
              // A failure reported while the launch call is still on the stack fails the payment
              // at once.
              if (purchaseLaunching) {
                  payFailBack();
                  return;
              }
              // For verification failure or response 7, a returned purchase of this product is
              // consumed; in every failure case this listener itself reports no result.
              if((result.getResponse()==IabHelper.IABHELPER_VERIFICATION_FAILED) 
            	||(result.getResponse()==7) ) {
                  if (purchase != null && purchase.getSku().equals(purchaseId)) {
                	  try {
						mHelper.consumeAsync(purchase, mConsumeFinishedListener);
					} catch (IabHelper.IabAsyncInProgressException e) {
						e.printStackTrace();
					}
	              }
              }
              return; 
          } 
          // The purchase must carry this order's number as payload; a mismatch is only logged.
          if (!verifyDeveloperPayload(purchase)) { 
              complain("Error purchasing. Authenticity verification failed."); 
              return; 
          } 

          // Successful purchases are consumed here; delivery is reported separately when
          // onActivityResult posts the raw data to the backend.
          if (purchase.getSku().equals(purchaseId)) { 
              Log.i(TAG,"购买的是"+purchase.getSku());
              try {
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);
			} catch (IabHelper.IabAsyncInProgressException e) {
				complain("Error consuming gas. Another async operation in progress.");
			}
          }
      } 
  }; 


  
  /**
   * True only for a non-null purchase whose payload equals orderNo: orderNo "A1" with payload "A1"
   * passes, while payload null or "A2" fails, and an empty orderNo always fails.
   */
  boolean verifyDeveloperPayload(Purchase p) { 
      if (p == null) {
          return false;
      }
      String payload = p.getDeveloperPayload(); 
      return !TextUtils.isEmpty(orderNo) && orderNo.equals(payload); 
  } 

  /**
   * Only writes to the log; no dialog or result is shown.
   */
  void complain(String message) { 
      Log.i(TAG, "**** TrivialDrive Error: " + message); 
  } 

  void alert(String message) { 
      AlertDialog.Builder bld = new AlertDialog.Builder(this); 
      bld.setMessage(message); 
      bld.setNeutralButton("OK", null); 
      MCLog.i(TAG, "Showing alert dialog: " + message); 
      bld.create().show(); 
  } 
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // With the helper already disposed no flow can be resolved, so the result is ignored.
      if (mHelper == null) return;
      try{
		  // Pass on the activity result to the helper for handling
		  if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
		      // not handled, so handle it ourselves (here's where you'd
		      // perform any handling of activity results not related to in-app
		      // billing...
		      super.onActivityResult(requestCode, resultCode, data);
		  }
		  else {
		      Log.i(TAG, "onActivityResult handled by IABUtil.");
		  }
      }catch(Exception e){
		  e.printStackTrace();
          // An exception in the helper's handling fails the payment, but the request-code block
          // below still runs.
          payFailBack();
      }
	  // Runs whether or not the helper handled the result: for this request code the raw extras
	  // are read again and, on success, posted to the backend directly.
	  if (requestCode == REQUEST_CODE){
         // 取消购买时可能没有返回数据
         if (data == null) {
             payFailBack();
             return;
         }
         // Defaults to 0 when absent and is only logged; the outcome depends on resultCode and on
         // whether purchase data is present.
         int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
         String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
         String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
  
         MCLog.i(TAG, "谷歌支付信息 esponseCode：： "+responseCode);
         MCLog.i(TAG, "谷歌支付信息 purchaseData：： "+purchaseData);
         MCLog.i(TAG, "谷歌支付信息 dataSignature：： "+dataSignature);

       // Requires RESULT_OK and purchase data; the JSON must contain productId, or getString
       // throws and the payment fails. The parsed SKU is only logged.
       if (resultCode == Activity.RESULT_OK && purchaseData != null) {
           try {
               JSONObject jo = new JSONObject(purchaseData); 
               String sku = jo.getString("productId"); 
               Log.i(TAG,"谷歌支付成功! 你成功购买了："+sku+",开始把支付结果通知后台");
               GooglePayCallProcess process=new GooglePayCallProcess();
				process.setPurchaseSign(dataSignature);
				process.setPurchaseData(purchaseData);
				process.post(handler);
           } catch (JSONException e) {
               Log.e(TAG,"谷歌支付成功，但是解析购买数据信息时异常："+e.toString() );
               payFailBack();
           } 
       } 
       else 
       {
    	   payFailBack();
       }
	   }
  }
  
  
  /**
   * Reports "-1" to the pay-result receiver and closes the activity.
   */
  private void payFailBack(){
  	ChoosePayModel.sendPayResult("-1");
      finish();
  }
  
  /**
   * Reached only from the handler, when the backend reply carries what 135.
   */
  private void paySuccessBack(){
  	ChoosePayModel.sendPayResult("0");
      finish();
  }
  
  @Override
  protected void onDestroy() {
      super.onDestroy();
      // Disposing and nulling the helper makes any late listener callback return at its mHelper
      // null check.
      if (mHelper != null) { 
          try {
			mHelper.dispose();
		} catch (IabHelper.IabAsyncInProgressException e) {
			e.printStackTrace();
		} 
      }
      mHelper = null; 
  }
  
  @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back press reports failure and finishes, and the event still goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			payFailBack();
		}
		return super.onKeyDown(keyCode, event);
	}
  @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
  	
  	@Override
  	public void handleMessage(Message msg) {
  		switch (msg.what) {
  		// 135 from the backend post is the only path to success.
  		case 135:
  			paySuccessBack();
  			break;
  		// 136 shows the message carried in obj, then fails the payment.
  		case 136:
  			ToastUtil.show(activity, (String)msg.obj);
  			payFailBack();
  		default:
  			break;
  		}
  	}
  };
  private void showDialog() {
		dialog = new ProgressDialog(this);
		dialog.setMessage(String.format(getString(MCHInflaterUtils.getIdByName(this, "string", "XG_Public_Loading"))));
		dialog.show();
	}
  private void disDialog() {
		if (null != dialog)
			if (dialog.isShowing())
				dialog.dismiss();
	}

  
}
