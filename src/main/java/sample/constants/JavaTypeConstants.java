/*
 * User-facing label strings for the type search dialog, its matching-files table and its filtering
 * jobs.
 */
package sample.constants;

public class JavaTypeConstants {
    public static final String LABEL_SEARCH_PATTERN = "输入名称进行搜索";
    public static final String LABEL_TABLE_VIEWER = "匹配的文件:";
    public static final String LABEL_FILTER_HISTORY_JOB = "Filtering history items";
    public static final String LABEL_FILTER_JOB = "Filtering items";
}
