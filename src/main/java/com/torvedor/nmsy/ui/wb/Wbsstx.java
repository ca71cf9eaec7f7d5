/*
 * Shows a tax reminder summary for the taxpayer identified by MyApplication.nsrDjxh. initViews
 * binds the views, shows a cancelable loading dialog and starts DataLoadTask, which queries the
 * SOAP service off the main thread. In onPostExecute it parses the JSON reply into the unfiled,
 * filed and zero-filing rows, the amount summary and the construction project counts. Rows whose
 * values are empty are hidden. Failures end in a toast or a printed stack trace, with the screen
 * otherwise left as it was.
 */
package com.torvedor.nmsy.ui.wb;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvedor.nmsy.BaseActivity;
import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.WangbaoSoapClient;
import com.torvedor.nmsy.utils.NetworkUtils;

import org.json.JSONObject;

//涉税提醒
public class Wbsstx extends BaseActivity implements View.OnClickListener {

    private ImageButton backButton;
    private TextView titleText;
    private ProgressDialog loadingDialog;
    private LinearLayout layWsb;
    private TextView tvWsb;
    private LinearLayout layYsb;
    private TextView tvYsb;
    private TextView tvJzycx;
    private LinearLayout layZeroSb;
    private TextView tvZeroSb;
    private TextView tvYsbyjskhj;

    private void initViews() {
        titleText = (TextView) findViewById(R.id.top_text);
        backButton = (ImageButton) findViewById(R.id.back_btn);
        backButton.setOnClickListener(this);
        titleText.setText("涉税提醒");

        layWsb = (LinearLayout) findViewById(R.id.lay_wsb);
        tvWsb = (TextView) findViewById(R.id.tv_wsb);

        layYsb = (LinearLayout) findViewById(R.id.lay_ysb);
        tvYsb = (TextView) findViewById(R.id.tv_ysb);

        layZeroSb = (LinearLayout) findViewById(R.id.lay_0sb);
        tvZeroSb = (TextView) findViewById(R.id.tv_0sb);

        tvJzycx = (TextView) findViewById(R.id.tv_jzycx);
        tvYsbyjskhj = (TextView) findViewById(R.id.tv_ysbyjskhj);

        // Shown before the task starts so it covers the whole request; onPostExecute dismisses it.
        loadingDialog = ProgressDialog.show(Wbsstx.this, "", "数据获取中，请稍后···", true, true);
        new DataLoadTask().execute();
    }

    /**
     * Renders both counts through Html.fromHtml so each number appears in the highlight colour.
     * The values are inserted exactly as given: 3 and 1 produce '建筑业共3个项目,不动产1个项目' with 3 and 1
     * coloured.
     */
    private void showConstructionInfo(String jzycx, String bdccx) {
        StringBuilder sb = new StringBuilder();
        sb.append("2、建筑业共<font color='#4280ae'>");
        sb.append(jzycx).append("</font>个项目,不动产<font color='#4280ae'>");
        sb.append(bdccx).append("</font>个项目");
        tvJzycx.setText(Html.fromHtml(sb
                .toString()));
    }

    private void showTaxSummary(String currentMonth, String beforeMonth,
                                String sjse, String ztbmse) {
        StringBuilder sb = new StringBuilder();
        sb.append("3、本月已申报应纳税款合计：<font color='#4280ae'>");
        sb.append(currentMonth);
        sb.append("</font>元");
        sb.append("(其中往期已申报欠税<font color='#4280ae'>");
        sb.append(beforeMonth);
        sb.append("</font>元),已清缴费<font color='#4280ae'>");
        sb.append(sjse);
        sb.append("</font>元");
        sb.append("(其中扣款状态不明税费<font color='#4280ae'>");
        sb.append(ztbmse);
        sb.append("</font>元)");
        tvYsbyjskhj.setText(Html.fromHtml(sb
                .toString()));

    }

    /**
     * Runs a single query. Its result string reaches onPostExecute on the main thread, where all
     * view updates happen.
     */
    private class DataLoadTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {

            // The request body is a one-field JSON object holding the registration number, built
            // by string concatenation.
            String json = "{\"djxh\":\"" + MyApplication.nsrDjxh + "\"}";
            WangbaoSoapClient webservice = new WangbaoSoapClient();
            // The reply is handled as a JSON string; onPostExecute treats null as no data and does
            // nothing for an empty string.
            String result = webservice.innerSelect("ydbstjcx", json);

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // Connectivity is checked only after the request has finished, so when the device is
            // offline the no-network toast is shown whatever the request returned.
            if (NetworkUtils.isNetworkAvailable(Wbsstx.this)) {

                if (null == result) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }

                    Toast.makeText(getApplicationContext(), "没有获取到数据！",
                            Toast.LENGTH_SHORT).show();
                    return;
                } else if (result.equals("")) {
                    return;
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // An xh of 1 marks success, and the payload is the first element of the xb
                        // array. Any other value takes the error branch, which reads a reason from
                        // the same place.
                        if (jsonObject.getInt("xh") == 1) {
                            JSONObject jsonObject2 = jsonObject
                                    .getJSONArray("xb").getJSONObject(0);
                            String wsbcx = jsonObject2.getString("wsbcx");
                            // An empty wsbcx hides the whole unfiled row rather than showing a
                            // blank value.
                            if (wsbcx.equals("")) {
                                layWsb.setVisibility(View.GONE);
                            } else {
                                layWsb.setVisibility(View.VISIBLE);
                                tvWsb.setText(wsbcx);
                            }

                            String ysbcx = jsonObject2.getString("ysbcx");
                            // ysbcx holds a JSON object encoded as a string, so it is parsed a
                            // second time; the same applies to ysbyjskhj, yqjsfcx and jzycx below.
                            JSONObject ysbcxJson = new JSONObject(ysbcx);
                            String qyysb = ysbcxJson.getString("qy_ysb");
                            String gsysb = ysbcxJson.getString("gs_ysb");
                            if (qyysb.equals("") && gsysb.equals("")) {
                                layYsb.setVisibility(View.GONE);
                            } else {

                                layYsb.setVisibility(View.VISIBLE);
                                String ysb = "";
                                // The qy value comes first, then the gs value after a comma:
                                // qy_ysb 'A' with gs_ysb 'B' shows 'A,B', and with gs_ysb empty it
                                // shows just 'A'.
                                if (!qyysb.equals("")) {
                                    ysb = ysb + qyysb;
                                    if (!gsysb.equals("")) {
                                        ysb = ysb + "," + gsysb;
                                    }
                                } else if (!gsysb.equals("")) {
                                    ysb = ysb + gsysb;
                                }
                                tvYsb.setText(ysb);
                            }
                            String gszeroysb = ysbcxJson
                                    .getString("gs_zero_ysb");
                            String qyzeroysb = ysbcxJson
                                    .getString("qy_zero_ysb");
                            if (gszeroysb.equals("") && qyzeroysb.equals("")) {
                                layZeroSb.setVisibility(View.GONE);
                            } else {

                                layZeroSb.setVisibility(View.VISIBLE);
                                String zeroysb = "";
                                // The order here is the reverse of the filed row: gs_zero_ysb
                                // comes first, then qy_zero_ysb.
                                if (!gszeroysb.equals("")) {
                                    zeroysb = zeroysb + gszeroysb;
                                    if (!qyzeroysb.equals("")) {
                                        zeroysb = zeroysb + "," + qyzeroysb;
                                    }
                                } else if (!qyzeroysb.equals("")) {
                                    zeroysb = zeroysb + qyzeroysb;
                                }
                                tvZeroSb.setText(zeroysb);
                            }

                            String ysbyjskhj = jsonObject2
                                    .getString("ysbyjskhj");
                            JSONObject ysbyjskhjJson = new JSONObject(ysbyjskhj);
                            String currentMonth = ysbyjskhjJson
                                    .getString("currentMonth");
                            String beforeMonth = ysbyjskhjJson
                                    .getString("beforeMonth");
                            // Empty amounts become '0.0' so the summary never shows a blank
                            // between its colour tags.
                            if (currentMonth == null || currentMonth.equals("")) {
                                currentMonth = "0.0";
                            }
                            if (beforeMonth == null || beforeMonth.equals("")) {
                                beforeMonth = "0.0";
                            }
                            String yqjsfcx = jsonObject2.getString("yqjsfcx");
                            JSONObject yqjsfcxJson = new JSONObject(yqjsfcx);
                            String sjse = yqjsfcxJson.getString("SJSE");
                            String ztbmse = yqjsfcxJson.getString("ZTBMSE");

                            if (sjse == null || sjse.equals("")) {
                                sjse = "0.0";
                            }
                            if (ztbmse == null || ztbmse.equals("")) {
                                ztbmse = "0.0";
                            }
                            showTaxSummary(currentMonth, beforeMonth, sjse,
                                    ztbmse);

                            String jzycx = jsonObject2.getString("jzycx");
                            JSONObject jzycxJson = new JSONObject(jzycx);
                            String jzycxJwjzy = jzycxJson.getString("jzyxm");
                            String bdccx = jzycxJson.getString("bdcxm");
                            showConstructionInfo(jzycxJwjzy, bdccx);

                        } else {
                            if (loadingDialog != null
                                    && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            JSONObject jsonObject2 = jsonObject
                                    .getJSONArray("xb").getJSONObject(0);

                            String reason = jsonObject2.getString("reason");
                            Toast.makeText(getApplicationContext(), reason,
                                    Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        // Any JSON error stops parsing at that point, so rows already updated keep
                        // their new values and later rows keep their earlier ones; nothing is
                        // shown to the user.
                        e.printStackTrace();

                    }
                }
            } else {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                Toast.makeText(getApplicationContext(), "无网络！",
                        Toast.LENGTH_SHORT).show();

            }
        }

    }

    @Override
    public void onClick(View v) {

        // Only the back button is registered with this listener, and it closes the screen.
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;

            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wb_sstx);
        initViews();
    }

}
