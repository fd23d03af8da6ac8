/*
 * Shows a feedback form for a star rating passed in the "stars" extra and prefills the subject
 * with the app name and the rating. On send, it hands the typed address, subject and message to an
 * email app chooser. An empty message shows a toast instead of opening the chooser.
 */
package com.ralrozo.an.unblockball;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class SendEmailActivity extends Activity {
    EditText toField, subjectField, messageField;
    Button sendButton;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // get the star rating
        Intent i = getIntent();
        // The caller must pass the rating as a String extra named "stars"; it is used directly in
        // the subject.
        String currentRating = i.getStringExtra("stars");

        // Setup the email app's activity
        setContentView(R.layout.email_layout);
        String appName = this.getResources().getString(R.string.app_name);
        String subject = (String)appName + ":";
        // Only the exact text "1" gets the singular; for "4" the subject becomes "<app name>:
        // Rated 4 Stars".
        if(currentRating.contentEquals("1") ) {
            subject  += " Rated " + currentRating + " Star";
        } else {
            subject  += " Rated " + currentRating + " Stars";
        }

        sendButton = (Button)findViewById(R.id.buttonSend);
        toField = (EditText)findViewById(R.id.editTextTo);
        subjectField = (EditText)findViewById(R.id.editTextSubject);
        messageField = (EditText)findViewById(R.id.editTextMessage);
        subjectField.setText(subject);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are read at click time, so any edits to the prefilled subject are
                // sent too.
                String to = toField.getText().toString();
                String subject = subjectField.getText().toString();
                String message = messageField.getText().toString();

                Intent email = new Intent(Intent.ACTION_SEND);
                // EXTRA_EMAIL expects an array of addresses, so the single typed address is
                // wrapped in a one-element array.
                email.putExtra(Intent.EXTRA_EMAIL, new String[] { to});
                email.putExtra(Intent.EXTRA_SUBJECT, subject);
                email.putExtra(Intent.EXTRA_TEXT, message);

                //need this to prompts email client only
                email.setType("message/rfc822");

                if(message.isEmpty()) {
                    Toast.makeText(getBaseContext(), "Please provide your feedback", Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(Intent.createChooser(email, "Choose an Email client :"));
                }
            }
        }  );


    }
}
