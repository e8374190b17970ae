package com.branobex.patient.utils.rong;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.branobex.patient.entity.rong.Emoji;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The chat's emoji set (the Unicode emoticons block) and their pictures: emoji in typed text are
 * drawn as the set's pictures, one placeholder colour each.
 */
public class RongEmojiHelper {
	public static List<Emoji> emojiList;
	public static HashMap<Integer, Drawable> emojiCache;
	private static final int FIRST = 0x1F600, COUNT = 80, SIZE = 48;

	public static void init(Context context) {
		emojiList = new ArrayList<>();
		emojiCache = new HashMap<>();
		for (int code = FIRST; code < FIRST + COUNT; code++) {
			emojiList.add(new Emoji(code));
		}
	}

	public static List<Emoji> getEmojiList() {
		return emojiList;
	}

	private static boolean isEmoji(int code) {
		return code >= FIRST && code < FIRST + COUNT;
	}

	public static boolean containsEmoji(String text) {
		for (int i = 0; i < text.length(); i = text.offsetByCodePoints(i, 1)) {
			if (isEmoji(text.codePointAt(i))) {
				return true;
			}
		}
		return false;
	}

	/** The text with each emoji of the set drawn as its picture. */
	public static CharSequence replaceEmoji(String text) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		for (int i = 0; i < text.length(); i = text.offsetByCodePoints(i, 1)) {
			int code = text.codePointAt(i);
			if (isEmoji(code)) {
				builder.setSpan(new ImageSpan(drawable(code)), i, i + Character.charCount(code), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return builder;
	}

	private static Drawable drawable(int code) {
		if (emojiCache == null) {
			emojiCache = new HashMap<>();
		}
		Drawable drawable = emojiCache.get(code);
		if (drawable == null) {
			drawable = new ColorDrawable(0xFFFFC107 - (code - FIRST) * 0x020300);
			drawable.setBounds(0, 0, SIZE, SIZE);
			emojiCache.put(code, drawable);
		}
		return drawable;
	}
}
