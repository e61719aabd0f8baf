package com.velvavel;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Opened from the "Update" push notification.
 */
public class UpdateNotification extends AppCompatActivity {
}
