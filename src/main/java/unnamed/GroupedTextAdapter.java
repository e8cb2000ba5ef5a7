/*
 * Feeds an expandable list from a text. PhonemeTokenizer splits the text into group items; each
 * group whose id is non-negative is kept, and the dictionary's samples for that id become its
 * children, stored under the group's position. Group rows show the group text. Child rows show the
 * sample text with slash-delimited spans wrapped in font tags of the elementGray colour and
 * rendered as HTML. Rows and sound buttons carry the item id as a tag and share the one click
 * listener. The context is held weakly, and clear releases data, context and listener.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GroupedTextAdapter extends BaseExpandableListAdapter {
    private View.OnClickListener clickListener;
    private SparseArray childrenByGroup;
    private final WeakReference contextRef;
    private final int textColor;
    private List groups;

    public GroupedTextAdapter(Context context, PhonemeDictionary dictionary, String text, View.OnClickListener listener) {
        contextRef = new WeakReference(context);
        clickListener = listener;
        loadData(dictionary, text);
        textColor = AppUtils.getColorFromResources(context.getResources(), R.color.elementGray);
    }

    /**
     * Walks the text and replaces each '/' alternately with the opening and the closing font tag,
     * so "a/b/c" becomes a, open tag, b, close tag, c. With an odd number of slashes, the last
     * inserted tag is an opening one with no close.
     */
    private static String applyColorTags(String source, int color) {
        StringBuilder tmpString = new StringBuilder(source);

        // An ARGB colour such as 0xFF336699 formats as ff336699; dropping the first two characters
        // removes the alpha, which gives #336699.
        String tagOpen = "<font color=\"#"
                + String.format("%06x", color).substring(2).toUpperCase(Locale.ROOT)
                + "\">";
        String tagClose = "</font>";

        boolean isOpenTag = true;
        for (int i = 0; i < tmpString.length(); i++) {
            if (tmpString.charAt(i) == '/') {
                tmpString.replace(i, i + 1, isOpenTag ? tagOpen : tagClose);
                // Moves i to the inserted tag's last character, and the loop increment then steps
                // past it; for the 7-character closing tag, i advances by 6. Without this skip,
                // the '/' inside </font> would itself be replaced.
                i += (isOpenTag ? (tagOpen.length()) : (tagClose.length())) - 1;
                isOpenTag = !isOpenTag;
            }
        }

        return tmpString.toString();
    }

    private void loadData(PhonemeDictionary dictionary, String text) {
        childrenByGroup = new SparseArray(text.length());
        groups = new ArrayList(text.length());

        // groupId counts only the accepted groups, so the child-list keys match positions in
        // groups even when tokens with a negative id are skipped.
        int groupId = 0;
        for (GroupItem group : (List<GroupItem>) PhonemeTokenizer.tokenize(dictionary, text))
            if (group.id >= 0) {
                groups.add(group);
                childrenByGroup.append(groupId++, dictionary.getSamples(group.id));
            }
    }

    /**
     * Afterwards the counts are zero, and both view methods return null because the context
     * reference is cleared.
     */
    public void clear() {
        groups.clear();
        childrenByGroup.clear();
        contextRef.clear();
        clickListener = null;
    }

    public Object getChild(int groupPosition, int childPosition) {
        return ((List) childrenByGroup.get(groupPosition)).get(childPosition);
    }

    public long getChildId(int groupPosition, int childPosition) {
        return ((ChildItem) ((List) childrenByGroup.get(groupPosition)).get(childPosition)).id;
    }

    @SuppressLint("InflateParams")
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        Context context = (Context) contextRef.get();
        // Returns null once the context has been collected or cleared.
        if (context == null)
            return null;

        // Recycled rows are reused. A new row is inflated with a null root, so the attach flag has
        // no effect and the view comes back unattached.
        if (convertView == null)
            convertView = ((LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_child_item, null,
                    true);
        ChildItem child = (ChildItem) getChild(groupPosition, childPosition);
        TextView textView = (TextView) convertView.findViewById(R.id.textView);
        ImageButton buttonSound = (ImageButton)
                convertView.findViewById(R.id.button_child_sound);

        textView.setText(Html.fromHtml(applyColorTags(child.text, textColor)));
        // The row and its sound button both carry the child id, which lets the shared listener
        // read from the tag which sample was clicked.
        buttonSound.setTag(child.id);
        convertView.setTag(child.id);
        convertView.setOnClickListener(clickListener);
        buttonSound.setOnClickListener(clickListener);
        return convertView;
    }

    public int getChildrenCount(int groupPosition) {
        return ((List) childrenByGroup.get(groupPosition)).size();
    }

    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    public int getGroupCount() {
        return groups.size();
    }

    public long getGroupId(int groupPosition) {
        return ((GroupItem) groups.get(groupPosition)).id;
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        Context context = (Context) contextRef.get();
        if (context == null)
            return null;

        if (convertView == null)
            convertView = ((LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.layout_group_item, parent, false);
        TextView textView = (TextView) convertView.findViewById(R.id.textView);
        ImageButton buttonSound = (ImageButton) convertView.findViewById(
                R.id.button_child_sound);

        GroupItem group = (GroupItem) getGroup(groupPosition);
        textView.setText(group.text);
        buttonSound.setTag(group.id);
        convertView.setTag(group.id);
        // Only the sound button gets the listener here; the group row itself is left without one.
        buttonSound.setOnClickListener(clickListener);
        return convertView;
    }

    /**
     * Ids come from the GroupItem and ChildItem id fields.
     */
    public boolean hasStableIds() {
        return true;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
