/*
 * Loads payment configuration JSON from the URL given as the first execute argument and hands the
 * parsed results to a PayConfigCallback. onPreExecute calls onLoadStart, and doInBackground
 * fetches with HttpUtils.get and parses into payTypes and configs. onPostExecute then calls either
 * onLoadFailed or, in order, onLoadFinish, onPayTypesLoaded and onConfigsLoaded. With a null
 * callback the task still fetches and parses but delivers no result.
 */
package happy.task;

import android.os.AsyncTask;

import happy.entity.PayTypeEntity;
import happy.util.HttpUtils;
import happy.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayConfigTask extends AsyncTask<String, Void, Void> {

    // 接口列表
    List<HashMap<String, String>> configs = new ArrayList<>();
    // 展示支付列表
    List<PayTypeEntity> payTypes;

    // 支付配置回调
    public interface PayConfigCallback {
        void onLoadStart();
        void onLoadFinish();
        void onLoadFailed();
        void onPayTypesLoaded(List<PayTypeEntity> types);
        void onConfigsLoaded(List<HashMap<String, String>> configs);
    }
    // 支付配置回调
    private PayConfigCallback callback;
    // 配置是否加载成功
    private boolean loaded;

    public PayConfigTask(PayConfigCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        if (callback != null) {
            callback.onLoadStart();
        }
    }

    @Override
    protected Void doInBackground(String... params) {
        try {
            LogUtil.debug("url = " + params[0]);
            parseConfig(HttpUtils.get(params[0]));
            // Reached only if fetching and parsing both finish; any exception, including a missing
            // URL argument, leaves loaded false.
            loaded = true;
        } catch (Exception e) {
            e.printStackTrace();

        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (callback != null) {
            if (!loaded) {
                callback.onLoadFailed();
                return;
            }
            callback.onLoadFinish();
            callback.onPayTypesLoaded(payTypes);
            callback.onConfigsLoaded(configs);
        }
    }

    /**
     * 解析支付配置
     * @param jsonString
     */
    private void parseConfig(String jsonString) throws JSONException {
        LogUtil.debug("json = " +jsonString);
        JSONObject jsonObject = new JSONObject(jsonString);
        // The payconfigs value is read as a string and parsed again into an array; a missing key
        // throws and fails the whole load.
        JSONArray payconfigs = new JSONArray(jsonObject.getString("payconfigs"));
        payTypes = new ArrayList<PayTypeEntity>();
        for (int i = 0; i < payconfigs.length(); i++) {
            JSONObject jsonObject2 = payconfigs.getJSONObject(i);
            // 支付配置选项
            String strOpts = jsonObject2.getString("PayOptions");
            PayTypeEntity type =new  PayTypeEntity();
            //二级Json
            JSONObject object2=new JSONObject( jsonObject2.getString("PayCategory")) ;
            // name, paytype and iconurl are required in PayCategory; an absent key throws
            // JSONException and fails the whole load.
            String title = object2.getString("name");
            // A paytype that is not a number keeps the default 4; for example "abc" gives 4 while
            // "2" gives 2.
            int payType = 4;
           try {
               payType=Integer.parseInt(object2.getString("paytype"));
           }catch (NumberFormatException E){
               E.printStackTrace();
           }
         String iconUrl = object2.getString("iconurl");
          String tip = "";
          String tipJumpUrl = "";
            // Both tip fields fall back to an empty string when missing or JSON null.
            if(!(object2.isNull("tip")))
                tip= object2.getString("tip");
            if(!(object2.isNull("tipjumpurl")))
                tipJumpUrl= object2.getString("tipjumpurl");
            type.setmIconurl(iconUrl);
            type.setmName(title);
            type.setmPayType(payType);
            type.setmOpts(strOpts);
            type.setmTip(tip);
            type.setmTipjumpurl(tipJumpUrl);
            payTypes.add(type);
        }
        // The configs array is optional; without it the list handed to onConfigsLoaded stays
        // empty.
        if (jsonObject.has("configs")) {
            JSONArray configJsonArray = new JSONArray(jsonObject.getString("configs"));
            for (int i = 0; i < configJsonArray.length(); i++) {
                JSONObject configJsonObj = configJsonArray.getJSONObject(i);
                // Each config entry keeps just its name and paytype as strings in its own map.
                String name = configJsonObj.getString("name");
                String payType = configJsonObj.getString("paytype");
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("name", name);
                hashMap.put("paytype", payType);
                configs.add(hashMap);
            }
        }
    }
}
