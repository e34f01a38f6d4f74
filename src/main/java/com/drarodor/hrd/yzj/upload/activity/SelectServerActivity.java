/*
 * Lets the user pick a server environment. Each handler stores that environment's endpoints in
 * AppPrefs and sets updateUrl, then calls enterMain. enterMain reads notification_url back,
 * appends the fixed start-page path, and starts MainActivity with the result and updateUrl as
 * extras.
 */
package com.drarodor.hrd.yzj.upload.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.drarodor.hrd.yzj.R;
import com.drarodor.hrd.yzj.common.AppPrefs;

public class SelectServerActivity extends BaseActivity {
	String serverUrl = "";
	/**
	 * Stays null until a handler sets it; enterMain stores it as "update_url".
	 */
	String updateUrl = null; 
	
	private EditText serverIpInput;
	
	/**
	 * Handlers must store notification_url before they call this, because the start URL is read
	 * back from prefs. A stored base becomes base plus "/hrd/pages/Appstart.html"; with no stored
	 * base, only the page path is left.
	 */
	public void enterMain() {
		AppPrefs.init(this);
		String urlStr = AppPrefs.getString("notification_url", "") +"/hrd/pages/Appstart.html" ;
		
		AppPrefs.putString("update_url", updateUrl);
		
		Intent intent = new Intent(SelectServerActivity.this, MainActivity.class);
		intent.putExtra("url", urlStr);
		intent.putExtra("updateUrl", updateUrl);
		startActivity(intent);
		finish();
	}

	/**
	 * Writes only notification_url. cds_url, im_doctor, im_patient and im_type keep whatever an
	 * earlier selection stored.
	 */
	public void demo_server(View view) {
		serverUrl = "http://demo.pda.example:7071/hrd/pages/Appstart.html";
		updateUrl = "http://phstest.example:8088/services/f/";
		AppPrefs.putString("notification_url", "http://demo.pda.example:7071");
		enterMain();
	}

	/**
	 * Sets all five keys, with im_type "im_dev".
	 */
	public void develop_server(View view) {
		AppPrefs.putString("cds_url", "http://203.0.113.10:5520/cds-ws/services/f");
		AppPrefs.putString("im_doctor", "http://203.0.113.11:9090/hpd-web-admin/card/cardInfo.htm?userType=2&herenId=");
		AppPrefs.putString("im_patient", "http://203.0.113.12:9090/hpd-web-admin/card/patientCard.htm?herenId=");
		
		serverUrl = "http://dep.pda.example:7071/hrd/pages/Appstart.html";
		updateUrl = "http://phstest.example:8088/services/f/";		
		AppPrefs.putString("notification_url", "http://dep.pda.example:7071");
		AppPrefs.putString("im_type", "im_dev");
		enterMain();
	}

	/**
	 * Sets all five keys, with im_type "im_pro".
	 */
	public void final_server(View view) {
		AppPrefs.putString("cds_url", "http://203.0.113.13:8070/hr-cds-ws/services/f");
		AppPrefs.putString("im_doctor", "http://pro.hpd.example:9030/hpd-web-admin/card/cardInfo.htm?userType=2&herenId=");
		AppPrefs.putString("im_patient", "http://pro.hpd.example:9030/hpd-web-admin/card/patientCard.htm?herenId=");
		
		serverUrl = "http://pro.app.example:7010/hrd/pages/Appstart.html";
		updateUrl = "http://phstest.example:8088/services/f/";
		AppPrefs.putString("notification_url", "http://pro.app.example:7010");
		AppPrefs.putString("im_type", "im_pro");
		enterMain();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_server);
		
		serverIpInput = (EditText)findViewById(R.id.ev_otherIp);
		
		// Handlers call putString before enterMain re-initializes, so prefs must be ready here.
		AppPrefs.init(this);
	}

	/**
	 * The typed text is used as is for notification_url, so it needs a scheme and port and no page
	 * path, since enterMain appends that. Empty input does nothing. The other endpoints and
	 * im_type are the same as the develop choice.
	 */
	public void other_server(View view) {
		String ipHeader = serverIpInput.getText().toString();
		
		if(!TextUtils.isEmpty(ipHeader)){
			serverUrl = serverIpInput.getText().toString();
			updateUrl = "http://phstest.example:8088/services/f/";
			AppPrefs.putString("cds_url", "http://203.0.113.10:5520/cds-ws/services/f");
			AppPrefs.putString("im_doctor", "http://203.0.113.11:9090/hpd-web-admin/card/cardInfo.htm?userType=2&herenId=");
			AppPrefs.putString("im_patient", "http://203.0.113.12:9090/hpd-web-admin/card/patientCard.htm?herenId=");
			
			AppPrefs.putString("notification_url", serverIpInput.getText().toString());
			AppPrefs.putString("im_type", "im_dev");
			enterMain();
		}
	}

	/**
	 * Shares cds_url with the develop choice but uses its own card endpoints and im_type
	 * "im_test".
	 */
	public void test_server(View view) {
		AppPrefs.putString("cds_url", "http://203.0.113.10:5520/cds-ws/services/f");
		AppPrefs.putString("im_doctor", "http://test.hpd.example:9030/hpd-web-admin/card/cardInfo.htm?userType=2&herenId=");
		AppPrefs.putString("im_patient", "http://test.hpd.example:9030/hpd-web-admin/card/patientCard.htm?herenId=");
		
		serverUrl = "http://test.pda.example:7071/hrd/pages/Appstart.html";
		updateUrl = "http://phstest.example:8088/services/f/";

		AppPrefs.putString("notification_url", "http://test.pda.example:7071");
		AppPrefs.putString("im_type", "im_test");
		enterMain();
	}
}
