// Stand-in for androidx.appcompat.app.AppCompatActivity.
package appcompat;

import androidx.appcompat.app.AppCompatActivity;

public class StoryArt extends AppCompatActivity {
}
