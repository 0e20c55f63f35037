package cyvilia.cyvilia.ActivityAnalytic;

import android.support.v7.app.AppCompatActivity;

public class Dream3DActivity extends AppCompatActivity {
}
