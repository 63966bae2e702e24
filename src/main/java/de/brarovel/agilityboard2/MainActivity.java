/*
 * Start menu listing the exercises. Each row label in values launches the activity whose simple
 * class name sits at the same index in activity, resolved by reflection within this package.
 */
package de.brarovel.agilityboard2;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

public class MainActivity extends ListActivity {

    /**
     * Display labels. They must stay in the same order and count as activity, because the clicked
     * position indexes both arrays.
     */
    String[] values = {
            "BoardTester",
            "Math - Duo - Addition",
            "Math - Simple - Addition",
            "Math - Simple - Multiplikation",
            "Reaction",
            "Reaction blind",
            "Reaction multi color",
            "Reaction multi color blind",
            "Reaction Duo",
            "Reaction Duo multi color",
            "ReactionQuantity",
            "Sequence Duo 001 (links)",
            "Sequence Duo 001 (rechts)",
            "Sequence Duo 002",
            "Sequence Duo 003",
            "Sequence Duo 004 Dribbeln (links)",
            "Sequence Duo 004 Dribbeln (rechts)",
            "Sequence Runner",};

    /**
     * Simple class names in this package. A name with no matching class only prints a stack trace
     * when clicked.
     */
    String[] activity = {
            "BoardTester",
            "MathDuo",
            "MathSimple",
            "MathMultiplication",
            "Reaction",
            "ReactionBlind",
            "ReactionMultiColor",
            "ReactionMultiColorBlind",
            "ReactionDuo",
            "ReactionDuoMultiColor",
            "ReactionQuantity",
            "SequenceDuo_001_left",
            "SequenceDuo_001_right",
            "SequenceDuo_002",
            "SequenceDuo_003",
            "SequenceDuo_004_dribbling_left",
            "SequenceDuo_004_dribbling_right",
            "SequenceRunner"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListAdapter la = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, values);
        setListAdapter(la);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        try {
            // For example, position 1, "Math - Duo - Addition", builds the class name
            // de.brarovel.agilityboard2.MathDuo. Each target must also be declared in the app
            // manifest for startActivity to accept it.
            Intent myIntent = new Intent(MainActivity.this, Class.forName("de.brarovel.agilityboard2." + activity[position]));
            startActivity(myIntent);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

}
