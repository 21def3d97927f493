package com.pribevo.app.vdns.util;

/**
 * 全局 const 常量类
 */
public interface Const {

    // pull down to refresh action
    int PULL_DOWN = 1;

    // load more action
    int LOAD_MORE = PULL_DOWN + 1;

    // page size
    int PAGE_SIZE = 20;

    // 分隔符
    String SEPARATOR_COLON = ":";
    String SEPARATOR_LINE = "|";
    /**
     * Escaped form of SEPARATOR_LINE for String.split. A bare "|" is a regex alternation of two
     * empty patterns and matches between every character.
     */
    String SEPARATOR_SPLIT_LINE = "\\|";
    String SEPARATOR_SPACE = " ";
    String SEPARATOR_ADD = "+";
    String SEPARATOR_COMMA = ",";
    String SEPARATOR_STAR = "*";
    /**
     * The escaped "*" is for split, since a bare "*" is not a valid regex.
     */
    String SEPARATOR_SPLIT_STAR = "\\*";
    String SEPARATOR_SEMICOLON = ";";
    String SEPARATOR_EMPTY = "";
    String SEPARATOR_ENTER = "\n";
    String SEPARATOR_SIDE_LINE = "-";
    String SEPARATOR_WARN = "#";

    // return code
    int RETURN_CODE_GAME_MATCH = 10001;
    String RETURN_CODE_GAME_MATCH_PARAM = "needMatch";
}
