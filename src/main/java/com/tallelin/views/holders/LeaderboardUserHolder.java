/*
 * Fills one leaderboard row from a UserActivitySummary: the rank as a trophy or as a number, a
 * grey background for the current user, and the metric value formatted according to its unit. The
 * user's name and picture come from a one-time read under the user reference, keyed by the summary
 * id. The summary field records the last bound row, and both callbacks compare against it, so a
 * reply for a row that has since been rebound is thrown away.
 */
package com.tallelin.views.holders;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.tallelin.R;
import com.tallelin.models.User;
import com.tallelin.models.UserActivitySummary;
import com.tallelin.service.DataModel;
import com.tallelin.service.DataService;

import java.text.DecimalFormat;

public class LeaderboardUserHolder extends RecyclerView.ViewHolder {

    private final static String TAG = LeaderboardUserHolder.class.getSimpleName();

    private DataService dataService = DataService.getInstance();

    private final TextView mNameField;
    private final TextView mTextField;
    private final ImageView mProfileImageView;
    private final ImageView mTrophyImage;
    private final TextView mPositionText;
    private final TextView mMetricValue;

    private User user;
    // The row last bound; a lookup that returns after the holder is bound to another row is dropped.
    private UserActivitySummary summary;

    public LeaderboardUserHolder(View itemView) {
        super(itemView);

        mNameField = (TextView) itemView.findViewById(R.id.displayName);
        mTextField = (TextView) itemView.findViewById(R.id.emailAddress);
        mPositionText = (TextView) itemView.findViewById(R.id.position_text);
        mTrophyImage = (ImageView) itemView.findViewById(R.id.trophy_image);
        mProfileImageView = (ImageView) itemView.findViewById(R.id.user_profile_image);
        mMetricValue = (TextView) itemView.findViewById(R.id.metric_value);
    }

    public void bind(UserActivitySummary userActivitySummary, int position) {

        if (userActivitySummary == null) {
            return;
        }
        // This must be stored before the read starts, because the callbacks compare their captured
        // summary against this field.
        summary = userActivitySummary;

        // Colouring to signify the current user
        if (userActivitySummary.id.equals(DataModel.getInstance().getCurrentUser().getUid())) {
            itemView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(),
                    R.color.grey_300));
        } else {
            // Holders are recycled, so the background is cleared explicitly; otherwise a row once
            // bound to the current user would stay grey.
            itemView.setBackground(null);
        }

        // Positions are zero-based: indexes 0 to 2 show a trophy image and hide the number, and
        // every other index hides the trophy and shows the number.
        switch (position) {
            case 0:
                mTrophyImage.setImageDrawable(FacebookSdk.getApplicationContext()
                        .getDrawable(R.drawable.ic_trophy_1));
                mTrophyImage.setVisibility(View.VISIBLE);
                mPositionText.setVisibility(View.INVISIBLE);
                break;
            case 1:
                mTrophyImage.setImageDrawable(FacebookSdk.getApplicationContext()
                        .getDrawable(R.drawable.ic_trophy_2));
                mTrophyImage.setVisibility(View.VISIBLE);
                mPositionText.setVisibility(View.INVISIBLE);
                break;
            case 2:
                mTrophyImage.setImageDrawable(FacebookSdk.getApplicationContext()
                        .getDrawable(R.drawable.ic_trophy_3));
                mTrophyImage.setVisibility(View.VISIBLE);
                mPositionText.setVisibility(View.INVISIBLE);
                break;
            default:
                mTrophyImage.setVisibility(View.INVISIBLE);
                mPositionText.setVisibility(View.VISIBLE);
                // The rank shown is position plus one, so position 4 becomes "5th".
                mPositionText.setText(String.valueOf(position + 1) + "th");
                break;
        }
        // From index 25 onward (26th place and below), the rank text is emptied, and because the
        // trophy is also hidden, no rank is shown at all.
        if (position >= 25) {
            mPositionText.setText("");
        }

        // The raw value string goes into the second text field, while mMetricValue is written only
        // for the units "m", "m/s" and "s"; for these units the value must parse as a double.
        mTextField.setText(userActivitySummary.value);
        DecimalFormat df = new DecimalFormat("###.0");
        // The pattern "###.0" always gives one decimal place, so 12.34 becomes "12.3".
        if (userActivitySummary.unit.equals("m")){
            double metres = Double.parseDouble(userActivitySummary.value );
                mMetricValue.setText(df.format(metres) + "m");
        }
        // For "Total Distance" both blocks run: 4200 first gives "4200.0m", which is then
        // overwritten with "4.2km".
        if (userActivitySummary.unit.equals("m") &&
                userActivitySummary.title.equals("Total Distance")){
            double metres = Double.parseDouble(userActivitySummary.value );
            mMetricValue.setText(df.format((metres / 1000)) + "km");
        }
        // For example, 2.5 m/s times 3.6 gives 9.0, shown as "9.0km/h".
        if (userActivitySummary.unit.equals("m/s")){
            double currentSpeed = Double.parseDouble(userActivitySummary.value );
            // convert from m/s to km/h
            currentSpeed = currentSpeed * 3.6;
            mMetricValue.setText(df.format(currentSpeed) + "km/h");
        }

        if (userActivitySummary.unit.equals("s") ){
            double seconds = Double.parseDouble(userActivitySummary.value);
            // The cast applies to the seconds before the multiplication, so 90.7 becomes 90 and is
            // passed as 90000 milliseconds.
            mMetricValue.setText(Helpers.getTimeInHMS((long) seconds * 1000));
        }

        // The name and image arrive later, so a recycled row shows its old name until this read
        // returns; a read for a row bound earlier is ignored.
        DataService.getInstance().getUserRef().child(userActivitySummary.id).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Comparing references drops a reply for a summary that this holder is no longer
                // showing.
                if (summary != userActivitySummary) {
                    return;
                }
                User user = dataSnapshot.getValue(User.class);

                // A uid with no user data blanks the name and shows the default person icon, so a
                // recycled row does not keep the previous user's name.
                if (user == null) {
                    mNameField.setText("");
                    Bitmap defaultImage = ((BitmapDrawable) FacebookSdk.getApplicationContext().getResources().getDrawable(R.drawable.ic_person_black_24dp)).getBitmap();
                    mProfileImageView.setImageBitmap(defaultImage);
                    return;
                }
                mNameField.setText(user.getDisplayName());

                Bitmap profileImage = user.getThumbnailImageBitmap(FacebookSdk.getApplicationContext());
                mProfileImageView.setImageBitmap(profileImage);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled read resets the row the same way as missing data, but only if the
                // holder is still showing this summary.
                if (summary != userActivitySummary) {
                    return;
                }
                mNameField.setText("");
                Bitmap defaultImage = ((BitmapDrawable) FacebookSdk.getApplicationContext().getResources().getDrawable(R.drawable.ic_person_black_24dp)).getBitmap();
                mProfileImageView.setImageBitmap(defaultImage);
            }
        });
    }

    private class sendFriendRequestHandler implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            dataService.sendFriendRequest(getUser());
        }
    }

    private class acceptButtonHandler implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            DataService.getInstance().acceptRequest(getUser());
        }
    }

    private void setName(String displayName) {
        mNameField.setText(displayName);
    }

    private void setText(String text) {
        mTextField.setText(text);
    }

    private void setProfileImage() {

        // The image is loaded from the user field; nothing in this class's bind sets that field.
        user.loadImageInto(FacebookSdk.getApplicationContext(), mProfileImageView);
    }

    public ImageView getmProfileImageView() {
        return mProfileImageView;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
