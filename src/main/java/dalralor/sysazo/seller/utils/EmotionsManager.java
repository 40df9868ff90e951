/*
 * Turns emotion codes in text into inline images. A lazily built list of eight common emotions
 * gives each one a phrase, such as [#^emoticon0], and an image name. getEmotions scans the text
 * with a regex and matches each hit against those phrases. For a match, it finds the drawable of
 * that name in R.drawable by reflection and lays an ImageSpan over the code.
 */
package dalralor.sysazo.seller.utils;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.SellerApplication;
import dalralor.sysazo.seller.utils.emotions.model.Emotions;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.sysazo.tools.IyouLog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Description : 表情处理的工具类,本地使用.
 */
public class EmotionsManager {

	private static EmotionsManager instance;
	private String[] emotionNames = new String[] { "棒呆", "欢呼", "惊吓", "苦恼", "满意", "难过", "失望", "冷漠" };
	private List<Emotions> commonEmotions;

	private EmotionsManager() {

	}

	public static EmotionsManager getInstance() {
		if (instance == null)
			instance = new EmotionsManager();
		return instance;
	}

	public List<Emotions> getCommonEmotions() {
		if (null == commonEmotions) {
			commonEmotions = new ArrayList<Emotions>();
			for (int i = 0; i < 8; i++) {
				Emotions emotion = new Emotions();
				emotion.setIsCommon("1");
				emotion.setIsHot("0");
				emotion.setImageName("emoticon" + i);
				// The phrase is the exact text that gets replaced; for example, i = 2 gives image
				// name emoticon2 and phrase [#^emoticon2].
				emotion.setPhrase("[#^" + emotion.getImageName() + "]");
				emotion.setOrderNumber(i + "");
				emotion.setUrl(null);
				emotion.setEmotionName(emotionNames[i]);
				emotion.setCategory("0");
				commonEmotions.add(emotion);
			}
		}
		return commonEmotions;
	}

	public SpannableString getEmotions(String text) {
		if (text == null) {
			return null;
		}
		SpannableString spannableString = null;
		// Matches '[', then one of ? ! # ^, then the shortest run up to the first ']'; a hit with
		// no matching phrase stays as plain text.
		String regexstr = "\\[[?!#^].*?\\]";
		spannableString = new SpannableString(text);
		Pattern patten = Pattern.compile(regexstr, Pattern.CASE_INSENSITIVE);
		// A missing drawable field stops the scan, and the string is returned with whatever spans
		// were set before the failure.
		try {
			dealExpression(spannableString, patten, 0);
		} catch (Exception e) {
			IyouLog.e("dealExpression", e.getMessage());
		}
		return spannableString;
	}

	private void dealExpression(SpannableString spannableString, Pattern patten, int start) throws SecurityException, NoSuchFieldException,
			NumberFormatException, IllegalArgumentException, IllegalAccessException {
		Matcher matcher = patten.matcher(spannableString);
		List<Emotions> list = getInstance().getCommonEmotions();
		// After one span is set, a recursive call with a fresh matcher handles the text from end,
		// and this loop stops; "hi[#^emoticon1]!" spans 2 to 15 and recurses from 15.
		while (matcher.find()) {
			String key = matcher.group();
			if (matcher.start() < start) {
				continue;
			}
			String imageName = "";
			for (Emotions emotions : list){
				if (TextUtils.equals(emotions.getPhrase(),key)){
					imageName = emotions.getImageName();
					break;
				}
			}
			if (TextUtils.isEmpty(imageName)) {
				continue;
			}
			int resId = getEmotionsResId(imageName);
			if (resId > 0) {
				Drawable drawable = SellerApplication.instance().getApplication().getResources().getDrawable(resId);
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
				int end = matcher.start() + key.length();
				spannableString.setSpan(imageSpan, matcher.start(), end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				if (end < spannableString.length()) {
					dealExpression(spannableString, patten, end);
				}
				break;
			}
		}
	}

	public int getEmotionsResId(String emotionName) throws NoSuchFieldException, IllegalAccessException {
		// Reads the static int field of R.drawable named after the image; a name with no such
		// field throws NoSuchFieldException.
		return Integer.parseInt(R.drawable.class.getDeclaredField(emotionName).get(null).toString());
	}

}
