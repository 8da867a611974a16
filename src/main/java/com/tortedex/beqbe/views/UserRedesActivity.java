/*
 * Lets the user edit up to seven profile link URLs. onCreate fills the fields from the user_links
 * list in the intent. On save, saveLinks compares each field with the link at the same index,
 * collects the removed and added links, and sends both in one update request if either list is
 * non-empty. The resulting list then goes back as user_links with RESULT_OK.
 */
package com.tortedex.beqbe.views;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.tortedex.beqbe.model.Link;
import com.tortedex.beqbe.services.MyIntentService;

import java.util.ArrayList;
import java.util.List;

public class UserRedesActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Links kept or created on save, in field order; this is the list returned to the caller.
     */
    ArrayList<Link> resultLinks = new ArrayList<>();
    /**
     * Links received in the intent; the link at index i is paired with the field at urlInputs
     * index i.
     */
    ArrayList<Link> originalLinks = new ArrayList<>();
    ArrayList<Link> addedLinks = new ArrayList<>();
    /**
     * Links to delete. fillFields also puts here any link that has no field to show it.
     */
    ArrayList<Link> removedLinks = new ArrayList<>();

    /**
     * The order of this list decides which original link each field is compared with.
     */
    List<EditText> urlInputs = new ArrayList<>();
    EditText url1Input;
    EditText url2Input;
    EditText url3Input;
    EditText url4Input;
    EditText url5Input;
    EditText url6Input;
    EditText url7Input;


    private void saveLinks() {
        for (int i = 0; i < urlInputs.size(); i++) {
            String urlStr = urlInputs.get(i).getText().toString();
            Link oldLink = null;
            try {
                // A field past the end of originalLinks gets null here and is treated as a new
                // entry.
                oldLink = originalLinks.get(i);
            } catch(IndexOutOfBoundsException e) {
                // Ignore
                e.printStackTrace();
            }
            if (oldLink != null) {
                // A cleared field removes the old link and leaves it out of the result.
                if (TextUtils.isEmpty(urlStr)) {
                    this.removedLinks.add(oldLink);
                } else if (!oldLink.url.equals(urlStr)) {
                    // A changed URL becomes a removal plus a new Link, not an edit in place.
                    // Example: original "a" and field "b" give removed [a], added [b] and result
                    // [b].
                    this.removedLinks.add(oldLink);
                    Link link = new Link();
                    link.url = urlStr;
                    this.addedLinks.add(link);
                    resultLinks.add(link);
                } else {
                    resultLinks.add(oldLink);
                }
            } else {
                // Empty fields with no original link are skipped.
                if (!TextUtils.isEmpty(urlStr)) {
                    Link link = new Link();
                    link.url = urlStr;
                    resultLinks.add(link);
                    this.addedLinks.add(link);
                }
            }
        }
        // No service call is made when nothing changed, and resultLinks is still returned.
        if (!this.removedLinks.isEmpty() || !this.addedLinks.isEmpty()) {
            MyIntentService.startActionUpdateLinks(this, this.removedLinks, this.addedLinks);
        }
    }

    private void fillFields(List<Link> links, List <EditText> inputs) {
        for (int i = 0; i < links.size(); i++) {
            try {
                inputs.get(i).setText(links.get(i).url);
            } catch(IndexOutOfBoundsException e) {
                // Ignore
                e.printStackTrace();
                // Each link beyond the seven fields is queued for removal, so saving deletes it.
                // Example: nine links fill seven fields and queue links eight and nine.
                this.removedLinks.add(links.get(i));
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            // Cancel sets no result, so the caller gets the default RESULT_CANCELED.
            case R.id.cancelEditProfile:
                finish();
                break;
            case R.id.saveProfile:
                // Guardar cambios
                saveLinks();
                // The incoming intent is reused as the result, so it keeps its other extras and
                // only user_links is replaced.
                Intent i = getIntent();
                i.putExtra("user_links", resultLinks);
                setResult(RESULT_OK, i);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_redes);

        Toolbar tb = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(tb);

        findViewById(R.id.cancelEditProfile).setOnClickListener(this);
        findViewById(R.id.saveProfile).setOnClickListener(this);

        url1Input = (EditText) findViewById(R.id.url1);
        url2Input = (EditText) findViewById(R.id.url2);
        url3Input = (EditText) findViewById(R.id.url3);
        url4Input = (EditText) findViewById(R.id.url4);
        url5Input = (EditText) findViewById(R.id.url5);
        url6Input = (EditText) findViewById(R.id.url6);
        url7Input = (EditText) findViewById(R.id.url7);

        urlInputs.add(url1Input);
        urlInputs.add(url2Input);
        urlInputs.add(url3Input);
        urlInputs.add(url4Input);
        urlInputs.add(url5Input);
        urlInputs.add(url6Input);
        urlInputs.add(url7Input);

        // Pintar Links:
        Bundle extras = getIntent().getExtras();
        // extras must be non-null here. A missing user_links gives null, which falls back to an
        // empty list.
        this.originalLinks = (ArrayList<Link>) extras.getSerializable("user_links");
        if (this.originalLinks == null) {
            this.originalLinks = new ArrayList<>();
        } else {
            // Only a list received in the intent fills the fields.
            fillFields(this.originalLinks, urlInputs);
        }
    }
}
