package com.prilavik.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * The Uyghur font of the U* widgets, and the shaping of Uyghur text into Arabic presentation
 * forms for views that don't join Arabic letters themselves (the article web view).
 */
public class UyghurCharUtilities {

	/**
	 * Font asset that setTypeFace puts on every U* widget.
	 */
	private static final String FONT_ASSET = "fonts/uyghur.ttf";

	/**
	 * Each Uyghur letter with its isolated, final, initial and medial forms. Letters with only two
	 * forms join to the letter before them only. AE has no forms of its own and takes HEH's.
	 */
	private static final char[][] FORMS = {
			{ '\u0626', '\uFE89', '\uFE8A', '\uFE8B', '\uFE8C' }, // hamza
			{ '\u0627', '\uFE8D', '\uFE8E' }, // a
			{ '\u06D5', '\uFEE9', '\uFEEA' }, // e
			{ '\u0628', '\uFE8F', '\uFE90', '\uFE91', '\uFE92' }, // b
			{ '\u067E', '\uFB56', '\uFB57', '\uFB58', '\uFB59' }, // p
			{ '\u062A', '\uFE95', '\uFE96', '\uFE97', '\uFE98' }, // t
			{ '\u062C', '\uFE9D', '\uFE9E', '\uFE9F', '\uFEA0' }, // j
			{ '\u0686', '\uFB7A', '\uFB7B', '\uFB7C', '\uFB7D' }, // ch
			{ '\u062E', '\uFEA5', '\uFEA6', '\uFEA7', '\uFEA8' }, // x
			{ '\u062F', '\uFEA9', '\uFEAA' }, // d
			{ '\u0631', '\uFEAD', '\uFEAE' }, // r
			{ '\u0632', '\uFEAF', '\uFEB0' }, // z
			{ '\u0698', '\uFB8A', '\uFB8B' }, // zh
			{ '\u0633', '\uFEB1', '\uFEB2', '\uFEB3', '\uFEB4' }, // s
			{ '\u0634', '\uFEB5', '\uFEB6', '\uFEB7', '\uFEB8' }, // sh
			{ '\u063A', '\uFECD', '\uFECE', '\uFECF', '\uFED0' }, // gh
			{ '\u0641', '\uFED1', '\uFED2', '\uFED3', '\uFED4' }, // f
			{ '\u0642', '\uFED5', '\uFED6', '\uFED7', '\uFED8' }, // q
			{ '\u0643', '\uFED9', '\uFEDA', '\uFEDB', '\uFEDC' }, // k
			{ '\u06AF', '\uFB92', '\uFB93', '\uFB94', '\uFB95' }, // g
			{ '\u06AD', '\uFBD3', '\uFBD4', '\uFBD5', '\uFBD6' }, // ng
			{ '\u0644', '\uFEDD', '\uFEDE', '\uFEDF', '\uFEE0' }, // l
			{ '\u0645', '\uFEE1', '\uFEE2', '\uFEE3', '\uFEE4' }, // m
			{ '\u0646', '\uFEE5', '\uFEE6', '\uFEE7', '\uFEE8' }, // n
			{ '\u06BE', '\uFBAA', '\uFBAB', '\uFBAC', '\uFBAD' }, // h
			{ '\u0648', '\uFEED', '\uFEEE' }, // o
			{ '\u06C7', '\uFBD7', '\uFBD8' }, // u
			{ '\u06C6', '\uFBD9', '\uFBDA' }, // oe
			{ '\u06C8', '\uFBDB', '\uFBDC' }, // ue
			{ '\u06CB', '\uFBDE', '\uFBDF' }, // w
			{ '\u06D0', '\uFBE4', '\uFBE5', '\uFBE6', '\uFBE7' }, // e (ې)
			{ '\u0649', '\uFEEF', '\uFEF0', '\uFBE8', '\uFBE9' }, // i
			{ '\u064A', '\uFEF1', '\uFEF2', '\uFEF3', '\uFEF4' }, // y
	};

	private static final Map<Character, char[]> LETTERS = new HashMap<Character, char[]>();
	/**
	 * Each letter and each of its presentation forms, to the letter.
	 */
	private static final Map<Character, Character> BASES = new HashMap<Character, Character>();
	static {
		for (char[] forms : FORMS) {
			LETTERS.put(forms[0], forms);
			for (char form : forms) {
				BASES.put(form, forms[0]);
			}
		}
	}

	/**
	 * Latin (UKY) spelling of each letter, in the order of FORMS; the hamza is written only
	 * between letters, as an apostrophe.
	 */
	private static final String[] LATIN = { "'", "a", "e", "b", "p", "t", "j", "ch", "x", "d", "r", "z", "zh",
			"s", "sh", "gh", "f", "q", "k", "g", "ng", "l", "m", "n", "h", "o", "u", "\u00F6", "\u00FC", "w",
			"\u00E9", "i", "y" };

	private static UyghurCharUtilities utilities;
	private static Typeface typeface;

	public static UyghurCharUtilities getUtilities(Context context) {
		if (utilities == null) {
			utilities = new UyghurCharUtilities();
		}
		return utilities;
	}

	public static void setTypeFace(TextView view) {
		if (typeface == null) {
			typeface = Typeface.createFromAsset(view.getContext().getAssets(), FONT_ASSET);
		}
		view.setTypeface(typeface);
	}

	/**
	 * The text with each Uyghur letter in the form that joins it to its neighbours; other
	 * characters stay as they are. With lamAlef, lam followed by alef becomes their ligature.
	 */
	public String getUyPFStr(String text, boolean lamAlef) {
		int n = text.length();
		StringBuilder out = new StringBuilder(n);
		for (int i = 0; i < n; i++) {
			char c = text.charAt(i);
			char[] forms = LETTERS.get(c);
			if (forms == null) {
				out.append(c);
				continue;
			}
			boolean joinsBefore = i > 0 && joinsAfter(text.charAt(i - 1));
			if (lamAlef && c == '\u0644' && i + 1 < n && text.charAt(i + 1) == '\u0627') {
				out.append(joinsBefore ? '\uFEFC' : '\uFEFB');
				i++;
				continue;
			}
			boolean joinsNext = forms.length > 3 && i + 1 < n && LETTERS.containsKey(text.charAt(i + 1));
			out.append(forms[joinsBefore ? (joinsNext ? 4 : 2) : (joinsNext ? 3 : 1)]);
		}
		return out.toString();
	}

	/**
	 * The text in Uyghur Latin (UKY) letters, for places that show no Arabic script; other
	 * characters stay, Arabic punctuation becomes Latin punctuation. Shaped text is read too.
	 */
	public String getUKYFromUy(String text) {
		StringBuilder out = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			Character base = BASES.get(text.charAt(i));
			if (base == null) {
				char c = text.charAt(i);
				out.append(c == '\uFEFB' || c == '\uFEFC' ? "la"
						: String.valueOf(c == '\u060C' ? ',' : c == '\u061F' ? '?' : c == '\u061B' ? ';' : c));
			} else if (base == '\u0626') {
				if (i > 0 && BASES.containsKey(text.charAt(i - 1))) {
					out.append('\'');
				}
			} else {
				for (int k = 0; k < FORMS.length; k++) {
					if (FORMS[k][0] == base) {
						out.append(LATIN[k]);
					}
				}
			}
		}
		return out.toString();
	}

	/**
	 * Text for the U* widgets: shaped into presentation forms (with the lam-alef ligature) when
	 * enforcement asks for it, else as given.
	 */
	public String setUText(String text, boolean enforcement) {
		return enforcement ? getUyPFStr(text, true) : text;
	}

	/**
	 * Whether the letter joins to the letter after it.
	 */
	private static boolean joinsAfter(char c) {
		char[] forms = LETTERS.get(c);
		return forms != null && forms.length > 3;
	}
}
