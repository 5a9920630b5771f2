package com.gartelio.xtongda.utils;

import android.icu.text.Transliterator;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 汉字转拼音：每个汉字一个 PINYIN token（target 为不带声调的小写拼音），
 * 连续的拉丁字母/数字合成一个 LATIN token，其他字符各为一个 UNKNOWN token。
 * 拼音由系统 ICU 的 "Han-Latin; Latin-ASCII" 转换得到。
 */
public class HanziToPinyin {
    private static HanziToPinyin instance;
    private Transliterator transliterator;

    public static class Token {
        public static final int LATIN = 1;
        public static final int PINYIN = 2;
        public static final int UNKNOWN = 3;

        /** LATIN、PINYIN 或 UNKNOWN */
        public int type;
        /** 原文 */
        public String source;
        /** 拼音（PINYIN），其余类型与原文相同 */
        public String target;

        public Token(int type, String source, String target) {
            this.type = type;
            this.source = source;
            this.target = target;
        }
    }

    private HanziToPinyin() {
        try {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        } catch (RuntimeException e) {
            LogUtil.e("HanziToPinyin", e.getMessage());
        }
    }

    public static synchronized HanziToPinyin getInstance() {
        if (instance == null) {
            instance = new HanziToPinyin();
        }
        return instance;
    }

    /**
     * 空输入得到空列表
     */
    public ArrayList<Token> get(String input) {
        ArrayList<Token> tokens = new ArrayList<Token>();
        if (input == null || input.isEmpty()) {
            return tokens;
        }
        StringBuilder latin = new StringBuilder();
        for (int i = 0; i < input.length(); ) {
            int cp = input.codePointAt(i);
            String ch = new String(Character.toChars(cp));
            i += Character.charCount(cp);
            if (cp < 0x80 && Character.isLetterOrDigit(cp)) {
                latin.append(ch);
                continue;
            }
            addLatin(tokens, latin);
            if (Character.UnicodeScript.of(cp) == Character.UnicodeScript.HAN) {
                String pinyin = toPinyin(ch);
                if (pinyin != null) {
                    tokens.add(new Token(Token.PINYIN, ch, pinyin));
                    continue;
                }
            }
            tokens.add(new Token(Token.UNKNOWN, ch, ch));
        }
        addLatin(tokens, latin);
        return tokens;
    }

    private static void addLatin(ArrayList<Token> tokens, StringBuilder latin) {
        if (latin.length() > 0) {
            tokens.add(new Token(Token.LATIN, latin.toString(), latin.toString()));
            latin.setLength(0);
        }
    }

    private synchronized String toPinyin(String hanzi) {
        if (transliterator == null) {
            return null;
        }
        String result = transliterator.transliterate(hanzi).trim();
        // 未能转换时原样返回汉字
        if (result.isEmpty() || result.equals(hanzi)) {
            return null;
        }
        return result.toLowerCase(Locale.ROOT);
    }
}
