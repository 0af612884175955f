/*
 * Picks a text table from a chosen language or, when it is AUTOMATIC, from the system locale, and
 * looks up the SDK's fixed texts by key in that table. KEYS and the three text arrays are
 * parallel: index i of each belongs to the same key.
 */
package com.s.core.language;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The SDK's own texts in simplified Chinese, traditional Chinese and English; the other
 * languages of SLanguageFinal use English.
 */
public final class SLanguage implements SLanguageFinal {
    private static SLanguage instance;
    private static final String[] KEYS = {"hint", "update_now", "confirm", "retry", "cancel", "init_failed", "loading", "continue_the_game", "error_login_fail"};
    private static final String[] ZH_CN = {"提示", "立即更新", "确定", "重试", "取消", "初始化失败", "加载中...", "继续游戏", "登录失败"};
    private static final String[] ZH_TW = {"提示", "立即更新", "確定", "重試", "取消", "初始化失敗", "載入中...", "繼續遊戲", "登入失敗"};
    private static final String[] EN = {"Hint", "Update now", "OK", "Retry", "Cancel", "Init failed", "Loading...", "Continue the game", "Login failed"};

    private int language = AUTOMATIC;

    public static SLanguage getInstance() {
        if (instance == null) {
            instance = new SLanguage();
        }
        return instance;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    /** The chosen language; AUTOMATIC follows the system locale. */
    private int current() {
        if (language != AUTOMATIC) {
            return language;
        }
        Locale locale = Locale.getDefault();
        if ("zh".equals(locale.getLanguage())) {
            // Any Chinese locale without country CN, such as zh-TW, zh-HK or zh with no country,
            // counts as traditional.
            return "CN".equals(locale.getCountry()) ? SIMPLIFIED_CHINESE : TRADITIONAL_CHINESE;
        }
        return ENGLISH;
    }

    public String getLanguageString() {
        switch (current()) {
            case SIMPLIFIED_CHINESE:
                return "zh-cn";
            case TRADITIONAL_CHINESE:
                return "zh-tw";
            // Any other language value, whether set or derived, gives "en".
            default:
                return "en";
        }
    }

    public String getLocalizedString(String key) {
        // A language other than the two Chinese ones reads the English table.
        String[] table = current() == SIMPLIFIED_CHINESE ? ZH_CN : current() == TRADITIONAL_CHINESE ? ZH_TW : EN;
        for (int i = 0; i < KEYS.length; i++) {
            if (KEYS[i].equals(key)) {
                return table[i];
            }
        }
        // An unknown key comes back unchanged, e.g. "foo" returns "foo".
        return key;
    }
}
