/*
 * Shows the user's QR card: nickname, account id, a QR code image and, for one user type,
 * hospital, department and job title. processDatas reads the intent extras, converts the Tencent
 * id with AccountManager and shows it. It then has the presenter build the QR code for that id and
 * fetch the user info. The presenter answers through showQrcode and showDoctorInfo. onDestroy asks
 * the presenter to recycle its bitmap.
 */
package com.garnetia.imsdk.ui.view.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.presentation.qrcode.QrcodeGeneratePresenter;
import com.garnetia.imsdk.presentation.qrcode.QrcodeGenerateView;
import com.garnetia.imsdk.service.bean.DoctorInfo;
import com.garnetia.imsdk.ui.base.IMBaseActivity;
import com.garnetia.imsdk.util.manager.ActivityPageManager;
import com.garnetia.imsdk.vendors.okhttp.utils.AccountManager;

public class QrcodeGenerateActivity extends IMBaseActivity implements QrcodeGenerateView {

	private TextView mTv_userName,mTv_positionName,mTv_HD,mTv_hospitalCode;
	private ImageView mImg_RichScan;

	private QrcodeGeneratePresenter presenter;

	private String nickName, mLoginHerenId,userType;

	@Override
	protected void addOnListener() {

	}

	@Override
	protected void findId() {
		mTv_userName = (TextView) findViewById(R.id.tv_addPatient_RichScan_name);
		// 个人信息中的职务
		mTv_positionName = (TextView) findViewById(R.id.tv_addPatient_RichScan_titleName);
		// 个人信息中的医院+科室
		mTv_HD = (TextView) findViewById(R.id.tv_addPatient_RichScan_hospitalAndDepartment);
		mTv_hospitalCode = (TextView) findViewById(R.id.tv_addPatient_RichScan_hospital_ID);
		mImg_RichScan = (ImageView) findViewById(R.id.img_addPatient_RichScan_qr);
		// rl_net_notice, iv_right and tv_title are fields inherited from IMBaseActivity, and
		// findId sets them up here alongside this screen's own views.
		rl_net_notice = (RelativeLayout) findViewById(R.id.rl_net_notice);
		iv_right.setVisibility(View.GONE);
		tv_title.setText(R.string.scan_qrcode);
	}

	@Override
	protected void loadActivityLayout() {
		ActivityPageManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_qrcode_generate);
		setShownTitle(R.string.add_friend);
		setRightTextVisibility(false);
		setBaseBackgroundColor(R.color.background);
	}

	@Override
	protected void processDatas() {
		String herenId = getIntent().getStringExtra("herenId");
		nickName = getIntent().getStringExtra("nickName");
		userType = getIntent().getStringExtra("userType");

		mTv_userName.setText(nickName);
		
		// The converted id is both displayed and encoded into the QR code, so both always match.
		mLoginHerenId = AccountManager.TencentToHerenAccount(herenId);
		mTv_hospitalCode.setText(mLoginHerenId);
		//展示医生扫描的内容
		showRichScanInfo();
		presenter = new QrcodeGeneratePresenter(this);
		presenter.creatQR(mLoginHerenId, this);
		presenter.getUserInfo();
	}

	@Override
	public void showQrcode(Bitmap QRBitmap) {
		mImg_RichScan.setImageBitmap(QRBitmap);
	}

	@Override
	public void showDoctorInfo(DoctorInfo DoctorInfo) {
		// Empty or null values are replaced by "none" placeholders. Example: hospital "A" with an
		// empty department yields "A | 暂无科室".
		if (DoctorInfo != null&&mTv_HD!=null) {
			String dName = DoctorInfo.getDepartmentName();
			String hName = DoctorInfo.getHospitalName();
			String tName = DoctorInfo.getTitleName();

			if (dName == null || dName.equals("")) {
				dName = "暂无科室";
			}
			if (hName == null || hName.equals("")) {
				hName = "暂无医院";
			}
			if (tName == null || tName.equals("")) {
				tName = "暂无职务";
			}

			String HD = hName + " | " + dName;
			mTv_HD.setText(HD);
			mTv_positionName.setText(tName);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (presenter!=null) {
			presenter.recycleBitmap();
		}
	}

	private void showRichScanInfo(){
		// Only userType "2" shows the hospital and title rows. Null or any other value hides them,
		// and the constant-first equals means a null type does not throw.
		if ("2".equals(userType)) {
			mTv_HD.setVisibility(View.VISIBLE);
			mTv_positionName.setVisibility(View.VISIBLE);
		}else{
			mTv_HD.setVisibility(View.GONE);
			mTv_positionName.setVisibility(View.GONE);
		}
	}

	//未添加查询失败的状况
}
