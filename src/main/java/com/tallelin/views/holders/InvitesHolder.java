/*
 * Shows one person from a friend request as a row with name, email and picture. bind knows only
 * the request's uid, so it blanks the row, stores a placeholder user with that uid, and starts a
 * one-time read of that uid under "users". When the read returns, the listener checks that the row
 * still shows the same uid, then stores the full user and fills in the fields and the picture. The
 * tracking switch is hidden on every bind.
 */
package com.tallelin.views.holders;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.tallelin.R;
import com.tallelin.helpers.ImageHelper;
import com.tallelin.models.FriendRequest;
import com.tallelin.models.User;
import com.tallelin.service.DataService;

public class InvitesHolder extends RecyclerView.ViewHolder {

    private final TextView mNameField;
    private final TextView mTextField;
    private final ImageView mProfileImageView;
    private final SwitchCompat mSwitch;
    private User user;

    public InvitesHolder(View itemView) {
        super(itemView);

        mNameField = (TextView) itemView.findViewById(R.id.displayName);
        mTextField = (TextView) itemView.findViewById(R.id.emailAddress);
        mProfileImageView = (ImageView) itemView.findViewById(R.id.user_profile_image);
        mSwitch = (SwitchCompat) itemView.findViewById(R.id.is_tracked_switch);
    }

    /**
     * isInvitesOrFriends is not read, and the tracking switch is always hidden. Until the user is
     * looked up, the row is blank and its user has only the uid.
     */
    public void bind(Boolean isInvitesOrFriends, FriendRequest friendRequest) {
        User pending = new User();
        pending.setUid(friendRequest.getUid());
        // The placeholder is stored before the read starts, so the listener has a uid to compare
        // the snapshot key against.
        setUser(pending);
        setName("");
        setText("");
        // The default icon is shown until the lookup finishes, and it stays if setProfileImage
        // gets no bitmap.
        mProfileImageView.setImageResource(R.drawable.ic_person_black_24dp);
        // get the user
        DatabaseReference userRef = DataService.getInstance().getDatabaseReference();
        userRef.child("users")
               .child(friendRequest.getUid())
               .addListenerForSingleValueEvent(new GetUserFromFriendRequest());

        mSwitch.setVisibility(View.GONE);
    }

    public void setProfileImage() {

        // The bitmap comes back synchronously from ImageHelper for the stored user; a null result
        // leaves whatever icon is already shown.
        Bitmap image = ImageHelper.getImage(FacebookSdk.getApplicationContext(), getUser());

        if (image == null) {
            return;
        }

        mProfileImageView.setImageBitmap(image);
    }

    public ImageView getmProfileImageView() {
        return mProfileImageView;
    }

    private void setName(String displayName) {
        mNameField.setText(displayName);
    }

    private void setText(String text) {
        mTextField.setText(text);
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    private class GetUserFromFriendRequest implements ValueEventListener {

        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            // A snapshot that does not map to a User, or that answers a uid the row no longer
            // shows, leaves the fields unchanged.
            User user = dataSnapshot.getValue(User.class);
            if (user == null || !dataSnapshot.getKey().equals(getUser().getUid())) {
                return;
            }
            // The uid is taken from the snapshot key, the same key that was just checked against
            // the stored uid.
            user.setUid(dataSnapshot.getKey());
            // The user is stored before setProfileImage, which reads the image source through
            // getUser.
            setUser(user);
            setName(user.getDisplayName());
            setText(user.getEmail());
            setProfileImage();
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
        }
    }
}
