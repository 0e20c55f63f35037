package cyvilia.cyvilia;

import android.support.v7.app.AppCompatActivity;

public class PackageHActivity extends AppCompatActivity {
}
