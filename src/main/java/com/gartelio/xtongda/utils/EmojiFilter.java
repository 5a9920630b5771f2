package com.gartelio.xtongda.utils;

/**
 * 表情符号检测
 */
public class EmojiFilter {

    /**
     * 文本中是否含有表情符号（辅助平面字符、杂项符号与装饰符号、变体选择符等）
     */
    public static boolean containsEmoji(String source) {
        if (source == null) {
            return false;
        }
        for (int i = 0; i < source.length(); ) {
            int cp = source.codePointAt(i);
            if (isEmoji(cp)) {
                return true;
            }
            i += Character.charCount(cp);
        }
        return false;
    }

    private static boolean isEmoji(int cp) {
        return (cp >= 0x1F000 && cp <= 0x1FAFF)  // 表情、交通、旗帜等
                || (cp >= 0x2600 && cp <= 0x27BF) // 杂项符号、装饰符号
                || (cp >= 0x2B00 && cp <= 0x2BFF) // 箭头与几何符号
                || (cp >= 0xFE00 && cp <= 0xFE0F) // 变体选择符
                || cp == 0x200D || cp == 0x20E3;  // 连接符、组合键帽
    }
}
