/*
 * Builds one horizontal row for a single comment from a JSON object. It inflates the comment row
 * layout into itself, loads the icon from a URL and fills the name, contents and date text views.
 * The date is replaced with "Today" when it matches the supplied current-date string. Both
 * constructors store the JSON and date before calling init, which reads them at once.
 */
package com.veldador.beautipop.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldador.beautipop.R;
import com.loopj.android.image.SmartImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentRowView extends LinearLayout {

    private SmartImageView imgIcon;
    private TextView txtName;
    private TextView txtContent;
    private TextView txtDate;

    private JSONObject jsonComment;
    private String nowDate;
    private Context _context=null;

    /**
     * Fields must be assigned before init runs, because init reads jsonComment and nowDate
     * immediately.
     */
    public CommentRowView(Context context, AttributeSet attrs, JSONObject jsonComment, String strNowDate) {
        super(context, attrs);
        _context = context;
        this.jsonComment = jsonComment;
        this.nowDate = strNowDate;
        this.init();
    }

    public CommentRowView(Context context, JSONObject jsonComment, String strNowDate) {
        super(context);
        _context = context;
        this.jsonComment = jsonComment;
        this.nowDate = strNowDate;
        this.init();
    }

    public void init(){
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, the returned view is this row itself, so the lookups below
        // search its new children.
        View view = inflater.inflate(R.layout.comment_row, this, true);

        imgIcon = (SmartImageView)view.findViewById(R.id.imgIcon);
        txtName = (TextView)view.findViewById(R.id.txtName);
        txtContent = (TextView)view.findViewById(R.id.txtContent);
        txtDate = (TextView)view.findViewById(R.id.txtDate);

        // If getString fails on a missing key, fields filled before that key keep their values and
        // the later ones stay as inflated.
        try {
            imgIcon.setImageUrl(jsonComment.getString("image_url"));
            txtName.setText(jsonComment.getString("name"));
            txtContent.setText(jsonComment.getString("contents"));
            txtDate.setText(jsonComment.getString("date"));

            // Show comments posted on the current date as "Today"
            if (txtDate.getText().toString().equals(nowDate)) {
                txtDate.setText("Today");
            }

        } catch (JSONException e) {
            // The error is only printed, and the row is still added to the view.
            e.printStackTrace();
        }

    }
}
