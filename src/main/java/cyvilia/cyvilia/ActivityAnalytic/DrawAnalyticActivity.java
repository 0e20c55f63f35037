package cyvilia.cyvilia.ActivityAnalytic;

import android.support.v7.app.AppCompatActivity;

public class DrawAnalyticActivity extends AppCompatActivity {
}
