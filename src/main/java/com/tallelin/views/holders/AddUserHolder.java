/*
 * Shows one user in a list of people who can be added, and sends that user a friend request when
 * the row's invite button is tapped. bind fills in the name and email, stores the user, and then
 * starts loading the picture, which reads the stored user. The click handler and the image
 * callback read that same field, so both act on whichever user was bound last.
 */
package com.tallelin.views.holders;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.tallelin.R;
import com.tallelin.models.User;
import com.tallelin.service.DataService;

public class AddUserHolder extends RecyclerView.ViewHolder {

    /**
     * One shared DataService instance, used here only to send the friend request.
     */
    private DataService dataService = DataService.getInstance();

    // Sends a friend request when the invite button is clicked
    private class sendFriendRequestHandler implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The click logs to Crashlytics, sends the request for the user bound at the time of
            // the click, and then switches the button icon to a done mark.
            Crashlytics.log(Log.INFO, "AddUserHolder", "onClick - Send Friend Request");
            dataService.sendFriendRequest(getUser());
            acceptButton.setImageResource(R.drawable.ic_done_black_24dp);
        }
    }

    private final ImageButton acceptButton;
    private final TextView mNameField;
    private final TextView mTextField;
    private final ImageView mProfileImageView;
    private User user;

    public AddUserHolder(View itemView) {
        super(itemView);

        mNameField = (TextView) itemView.findViewById(R.id.requester_display_name);
        mTextField = (TextView) itemView.findViewById(R.id.requester_email);
        mProfileImageView = (ImageView) itemView.findViewById(R.id.profile_image);
        acceptButton = (ImageButton) itemView.findViewById(R.id.requester_invite_button);
        // The listener is set once, in the constructor, rather than in bind; it reads the user
        // field when clicked, so it still follows rebinding.
        acceptButton.setOnClickListener(new sendFriendRequestHandler());
    }

    public void bind(User user) {
        setName(user.getDisplayName());
        setText(user.getEmail());
        // setUser must run before setProfileImage, because setProfileImage reads getUser and its
        // callback compares against that same reference.
        setUser(user);
        setProfileImage();
    }

    private void setName(String displayName) {
        mNameField.setText(displayName);
    }

    private void setText(String text) {
        mTextField.setText(text);
    }

    public com.tallelin.models.User getUser() {
        return user;
    }

    public void setUser(com.tallelin.models.User user) {
        this.user = user;
    }

    /**
     * Shows the default icon, then loads the image in the background and shows it on the main
     * thread, unless the load failed or the row has been bound to another user meanwhile.
     */
    public void setProfileImage() {

        final User user = getUser();
        String imageUrl = user.getProfileImageUrl();

        // Setting the default icon first keeps a recycled row from showing the previous user's
        // picture while the load runs, and it is what stays when the URL is null.
        mProfileImageView.setImageResource(R.drawable.ic_person_black_24dp);
        if (imageUrl == null) {
            return;
        }

        Ion.with(FacebookSdk.getApplicationContext())
                .load(imageUrl)
                .asBitmap()
                .setCallback(new FutureCallback<Bitmap>() {
                    @Override
                    public void onCompleted(Exception e, Bitmap image) {
                        // The reference comparison drops a result that arrives late: a load
                        // started for user A, whose row has since been rebound to user B, is
                        // ignored.
                        if (image == null || getUser() != user) {
                            return;
                        }
                        mProfileImageView.setImageBitmap(image);
                    }
                });
    }
    public ImageView getmProfileImageView() {
        return mProfileImageView;
    }
}
