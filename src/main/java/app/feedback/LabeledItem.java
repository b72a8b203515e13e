package app.feedback;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * 列表项视图模型，一个标签一个字符串内容
 */
public class LabeledItem {
    public final String key;
    public final CharSequence label;

    public LabeledItem(String key, CharSequence label) {
        this.key = key;
        this.label = label;
    }

    /**
     * 按当前语言环境的排序规则比较标签
     */
    public static class LabelComparator implements Comparator {
        /**
         * Built once for the default locale when the class loads, so a later locale change does
         * not alter the ordering.
         */
        public static final Collator collator = Collator.getInstance(Locale.getDefault());

        @Override
        public int compare(Object lhs, Object rhs) {
            // Labels go in as Object, so Collator casts them to String; compare their text.
            return collator.compare(((LabeledItem) lhs).label.toString(), ((LabeledItem) rhs).label.toString());
        }
    }
}
