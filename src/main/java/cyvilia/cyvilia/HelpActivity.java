package cyvilia.cyvilia;

import android.support.v7.app.AppCompatActivity;

public class HelpActivity extends AppCompatActivity {
}
