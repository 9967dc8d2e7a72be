package com.zalrara.la.activity.me;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import com.zalrara.la.base.activity.LaBaseActivity;
import com.zalrara.la.base.application.EditSessionInfo;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.zalrara.la.base.util.AppHelper;
import com.ralnetia.R;
import java.util.Hashtable;

import app.util.AppUtils;
import app.util.Logger;

/**
 * 个人资料页面
 *
 */
public class LaMyDetailsActivity extends LaBaseActivity implements
		View.OnClickListener {

	// 头像图片
	private ImageView avatarImage;
	// 返回/保存button
	private Button actionButton;
	private TextView headTipText;

	private TextView loveOpinionText, sexOpinionText, datingOpinionText;

	// 昵称
	EditText nicknameEdit, heightEdit;
	EditSessionInfo userInfo;

	String attractivePart = "";
	String featureIds = "", hobbies = "";
	String appearanceLabels = "";
	// 自定义标签
	String editLabels = "";

	// 学历收入
	int educationIndex = 0;
	int childrenCode = 0;

	public AppHelper appHelper = AppHelper.getInstance();

	int[] educationIncomeY = new int[2];
	int[] endLocation = new int[2];
	int[] centerLocation = new int[2];
	int[] appointmentY = new int[2];

	private void checkAndSave() {
		try {
			// The "please fill in" prompt text counts as an empty nickname.
			if (TextUtils.isEmpty(nicknameEdit.getText().toString())
					|| nicknameEdit.getText().toString()
							.equals(getString(R.string.la_please_fillin))) {
				toast
						.show(getString(R.string.la_nickname_empty), Toast.LENGTH_SHORT);
			}
			// 昵称超过12位不允许
			else if (AppUtils.getDisplayLength(nicknameEdit.getText().toString()) > 12) {
				toast
						.show(getString(R.string.la_nickname_too_long), Toast.LENGTH_SHORT);
			}
			// 昵称不允许有表情
			else if (AppUtils.containsEmoji(nicknameEdit.getText()
					.toString())) {
				toast
						.show(getString(R.string.la_nickname_expression), Toast.LENGTH_SHORT);
			}
			// 内心独白不超过140字
			else if (heightEdit.getText().toString().trim().length() > 140) {
				toast
						.show(getString(R.string.la_neixindubai_too_long), Toast.LENGTH_SHORT);
			} else if (AppUtils.containsEmoji(heightEdit.getText()
					.toString())) {
				toast
						.show(getString(R.string.la_neixindubai_expression), Toast.LENGTH_SHORT);
			} else {
				Logger.info("LaUtil", "发生变化");

				// Only changed fields are collected. An empty table means nothing is sent and the
				// user gets a notice instead.
				Hashtable<String, String> hashtable = collectChangedProfile();

				if (hashtable.size() > 0) {
					saveProfile(hashtable);
				} else {
					toast.show("没有需要保存的项");
				}
			}
		}
		catch (Exception e) {
			e.toString();
		}
	}

	/**
	 * Runs the save prerequisites in a fixed order and stops at the first gap. It shows that
	 * field's toast, scrolls the page to it and returns false. It returns true only when every
	 * check passes. A null userInfo returns false without any message.
	 */
	private boolean checkRequiredFields() {
		boolean saveFlag = false;
		if (userInfo == null)
			return saveFlag;
		// Education and income are required only when getOrder() is 1. A value of 0 or less counts
		// as still on the default choice.
		if (userInfo.getOrder() == 1) {
			{
				if (educationIndex <= 0) {
					toast.show("学历不能为默认哦~", Toast.LENGTH_SHORT);
					ScrollView sv = ((ScrollView) findViewById(R.id.sv_my_detail));

					// Only index 1 of each saved location array is used, as the vertical scroll
					// target.
					sv.smoothScrollTo(0, educationIncomeY[1]);
					return saveFlag;
				}
				if (childrenCode <= 0) {
					toast.show("收入不能为默认哦~", Toast.LENGTH_SHORT);
					ScrollView sv = ((ScrollView) findViewById(R.id.sv_my_detail));

					sv.smoothScrollTo(0, educationIncomeY[1]);
					return saveFlag;
				}
			}
		}

		// The chain order decides which missing field the user is sent to first. Custom labels
		// come first, then the dating post, then the features, hobbies, charm parts and liked
		// traits.
		if (TextUtils.isEmpty(editLabels)) {
			toast.show("标签不能为空哦~", Toast.LENGTH_SHORT);
			ScrollView sv = ((ScrollView) findViewById(R.id.sv_my_detail));
			sv.smoothScrollTo(0, centerLocation[1]);
			return saveFlag;
		} else if (userInfo.getOrder() == 2
				&& "yes".equals(PrefsDataProvider.getPrefStringOrDefault(
						activity, "la_force_fillin", "no"))
				&& userInfo.getPage() == 0) {
			toast.show("您必须发布一个约会哦~", Toast.LENGTH_SHORT);
			ScrollView sv = ((ScrollView) findViewById(R.id.sv_my_detail));
			sv.smoothScrollTo(0, appointmentY[1]);
			return saveFlag;
		} else if (TextUtils.isEmpty(featureIds)) {
			toast.show("个性特征不能为空哦~", Toast.LENGTH_SHORT);
			ScrollView sv = ((ScrollView) findViewById(R.id.sv_my_detail));

			sv.smoothScrollTo(0, endLocation[1]);
			return saveFlag;
		} else if (TextUtils.isEmpty(hobbies)) {
			toast.show("兴趣爱好不能为空哦~", Toast.LENGTH_SHORT);
			ScrollView sv = ((ScrollView) findViewById(R.id.sv_my_detail));
			sv.smoothScrollTo(0, endLocation[1]);
			return saveFlag;
		} else if (TextUtils.isEmpty(attractivePart)) {
			toast.show("魅力部位不能为空哦~", Toast.LENGTH_SHORT);
			ScrollView sv = ((ScrollView) findViewById(R.id.sv_my_detail));
			sv.smoothScrollTo(0, endLocation[1]);
			return saveFlag;
		} else if (TextUtils.isEmpty(appearanceLabels)) {
			toast.show("喜欢的异性特征不能为空哦~", Toast.LENGTH_SHORT);
			ScrollView sv = ((ScrollView) findViewById(R.id.sv_my_detail));
			sv.smoothScrollTo(0, endLocation[1]);
			return saveFlag;
		} else {

			Logger.info("LaUp",
					"判断资料-tv_love_opinion->"
							+ loveOpinionText.getText().toString());
			Logger.info("LaUp",
					"判断资料-tv_sex_opinion->"
							+ sexOpinionText.getText().toString());

			// The "请选择" placeholder counts as empty, the same as blank text.
			if (TextUtils.isEmpty(loveOpinionText.getText().toString())
					|| "请选择".equals(loveOpinionText.getText().toString())) {
				toast.show("对爱情的看法不能为空哦~", Toast.LENGTH_SHORT);
				ScrollView sv = ((ScrollView) findViewById(R.id.sv_my_detail));

				sv.smoothScrollTo(0, endLocation[1]);

				return saveFlag;
			} else if (TextUtils.isEmpty(sexOpinionText.getText().toString())
					|| "请选择".equals(sexOpinionText.getText().toString())) {
				toast.show("对性的看法不能为空哦~", Toast.LENGTH_SHORT);
				ScrollView sv = ((ScrollView) findViewById(R.id.sv_my_detail));
				sv.smoothScrollTo(0, endLocation[1]);
				return saveFlag;
			} else if (TextUtils.isEmpty(datingOpinionText.getText().toString())
					|| "请选择".equals(datingOpinionText.getText().toString())) {
				toast.show("交友想法不能为空哦~", Toast.LENGTH_SHORT);
				ScrollView sv = ((ScrollView) findViewById(R.id.sv_my_detail));
				sv.smoothScrollTo(0, endLocation[1]);
				return saveFlag;
			} else {
				saveFlag = true;
			}
		}
		return saveFlag;

	}

}
