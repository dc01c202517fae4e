/*
 * Orders strings with compareToIgnoreCase, so "apple" sorts before "Banana", and a null on either
 * side counts as equal. The constructor argument is not kept.
 */
package app.selection.listeners;

import com.velvavo.sax.pic.foldergallery.activity.ImageSelectionActivity;

import java.util.Comparator;

public class CaseInsensitiveComparator implements Comparator {

    public CaseInsensitiveComparator(ImageSelectionActivity.RefreshImagesTask refreshImagesTask) {
    }

    @Override
    public int compare(Object obj, Object obj2) {
        String str = (String) obj;
        String str2 = (String) obj2;
        if (str == null || str2 == null) {
            return 0;
        }
        try {
            return str.compareToIgnoreCase(str2);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
