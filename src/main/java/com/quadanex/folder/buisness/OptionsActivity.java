/*
 * Edits the settings of a single folder record and saves every change the moment a control moves.
 * onCreate either loads the folder whose id arrives in the extras or inserts a new one with
 * defaults, subject to the trial-count check. It then sets up two tabs and attaches a listener to
 * each control. Each listener writes into the shared folderDomain, saves it through
 * folderDataAccess.setItem and usually calls updateUI to redraw. updateUI copies the model back
 * into the widgets with semaphoreUpdate raised, so listeners ignore those programmatic changes.
 * Back and home both go through finishFolder, which removes a folder left with a blank title.
 */
package com.quadanex.folder.buisness;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TabHost;
import android.widget.TextView;

import com.quadanex.folder.R;
import com.quadanex.folder.dataaccess.AppDataAccess;
import com.quadanex.folder.dataaccess.FolderDataAccess;
import com.quadanex.folder.domain.FolderDomain;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Options view class
 * Edit folder config options
 */
public class OptionsActivity extends AppCompatActivity {

    /**
     * Extra key read in onCreate to pick the folder to edit, and reused to pass the same folder id
     * on to AppsActivity.
     */
    public static final String PARAM_IDFOLDER = "idFolder";

    private Toolbar toolbar;

    private EditText nameEditText;
    private ImageView appImageView;
    private TextView appTextView;
    private SeekBar iconSizeSeekBar;
    private SeekBar numColumnsSeekBar;
    private SeekBar redSeekBar;
    private SeekBar greenSeekBar;
    private SeekBar blueSeekBar;
    private SeekBar alphaSeekBar;
    private TextView appIconSizeTextView;
    private TextView appNumColumnsTextView;
    private TextView redValueTextView;
    private TextView greenValueTextView;
    private TextView blueValueTextView;
    private TextView opacityValueTextView;
    private Switch appNameSwitch;
    private Switch backgroundSwitch;
    private Switch iconPacksSwitch;
    private LinearLayout backgroundLinearLayout;
    private Switch giganticonSwitch;
    private Switch stackSwitch;
    private Switch gridSwitch;
    private LinearLayout iconSizeLinearLayour;
    private LinearLayout numColsLinearLayour;
    private Menu menu;
    /**
     * The one folder being edited. onCreate can replace it, every listener mutates it, and
     * updateUI reads it, so all of them must work on this same instance.
     */
    private FolderDomain folderDomain;
    private FolderDataAccess folderDataAccess;
    /**
     * True only while updateUI is pushing model values into widgets. setText, setProgress and
     * setChecked fire the listeners below. Without this guard, each of those calls would save
     * again and call updateUI again, recursing.
     */
    private Boolean semaphoreUpdate = false;

    private TabHost tabHost;
    private TabHost.TabSpec optionsTabSpec;
    private TabHost.TabSpec iconPacksTabSpec;

    private ListView iconPacksListView;

    /**
     * On create
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The views are not filled here. The first updateUI call happens in onCreateOptionsMenu,
        // after all listeners below are attached.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.options_layout);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Folder settings");

        Bundle bundle = getIntent().getExtras();

        folderDataAccess = new FolderDataAccess(getBaseContext());

        folderDomain = new FolderDomain();

        // With extras, an id of -1 (the getInt default when the key is absent) means a new folder.
        // Any other id is looked up through getItem.
        if (bundle != null) { //edit item
            folderDomain.id = bundle.getInt(PARAM_IDFOLDER, -1);
            if (folderDomain.id != -1) {
                // getItem's result replaces the placeholder built above, so later saves go to the
                // stored record.
                folderDomain = folderDataAccess.getItem(folderDomain);
            } else {
                // Counts the existing folders via getListItems("FO_TITLE"). When the count is at
                // or above Utilities.MAX_FOLDERY_TRIAL, Utilities.showOnlyInPRO decides whether
                // creation still goes ahead.
                if (folderDataAccess.getListItems("FO_TITLE").size() >= Utilities.MAX_FOLDERY_TRIAL) {
                    // A true result still inserts a default folder. A false result leaves through
                    // finishFolder, which runs its blank-title check on the placeholder
                    // folderDomain before the setup below continues.
                    if (Utilities.showOnlyInPRO(Utilities.mainActivity,
                            "Free version is limited to only " + Utilities.MAX_FOLDERY_TRIAL + " folder", false)) {
                        setNewFolderDefault();
                    } else {
                        finishFolder();
                    }
                } else {
                    setNewFolderDefault();
                }

            }
        } else {
            // The no-extras path repeats the same trial check as the -1 branch above.
            if (folderDataAccess.getListItems("FO_TITLE").size() >= Utilities.MAX_FOLDERY_TRIAL) {
                if (Utilities.showOnlyInPRO(Utilities.mainActivity,
                        "Free version is limited to only " + Utilities.MAX_FOLDERY_TRIAL + " folder", false)) {
                    setNewFolderDefault();
                } else {
                    finishFolder();
                }
            } else {
                setNewFolderDefault();
            }
        }


        // setup() must run before addTab. Each tab shows one layout section by id: the options
        // section and the icon pack section.
        tabHost = findViewById(R.id.tabHost);
        tabHost.setup();

        optionsTabSpec = tabHost.newTabSpec("Folder Options");
        optionsTabSpec.setIndicator("Folder Options");
        optionsTabSpec.setContent(R.id.Folder_Options);
        tabHost.addTab(optionsTabSpec);

        iconPacksTabSpec = tabHost.newTabSpec("Icon Pack Support");
        iconPacksTabSpec.setIndicator("Icon Pack Support");
        iconPacksTabSpec.setContent(R.id.Icon_Pack_Support);
        tabHost.addTab(iconPacksTabSpec);

        iconPacksSwitch = findViewById(R.id.iconPacksSwitch);
        iconPacksSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saves the flag and redraws, which also rebuilds the icon pack list in updateUI.
                if (!semaphoreUpdate) {
                    folderDomain.enableIconPackSupport = isChecked;
                    folderDataAccess.setItem(folderDomain);
                    updateUI();
                }
            }
        });
        iconPacksListView = findViewById(R.id.iconPacksListView);
        // Called here in onCreate, ahead of the first updateUI, which reads
        // Utilities.iconPackHashMap.
        Utilities.IconPackManagerInicialize(getBaseContext());

        iconSizeLinearLayour = findViewById(R.id.iconSizeLinearLayour);
        numColsLinearLayour = findViewById(R.id.numColsLinearLayour);

        giganticonSwitch = findViewById(R.id.giganticonSwitch);
        giganticonSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The giganticon, stack and grid switches act as a radio group. Checking one sets
                // its mode flag and clears the other two before saving. updateUI then unchecks the
                // other switches while the semaphore is up, so their listeners ignore it.
                if (!semaphoreUpdate) {
                    if (isChecked) {
                        folderDomain.giganticonMode = true;
                        folderDomain.gridMode = false;
                        folderDomain.stackMode = false;
                        folderDataAccess.setItem(folderDomain);
                        updateUI();
                    } else {
                        // A user unchecking the active mode is undone right away, so exactly one
                        // mode switch stays on. The re-check fires this listener again with
                        // isChecked true, which saves the same mode once more.
                        giganticonSwitch.setChecked(true);
                    }

                }
            }
        });

        stackSwitch = findViewById(R.id.stackSwitch);
        stackSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!semaphoreUpdate) {
                    if (isChecked) {
                        folderDomain.stackMode = true;
                        folderDomain.gridMode = false;
                        folderDomain.giganticonMode = false;
                        folderDataAccess.setItem(folderDomain);
                        updateUI();
                    } else {
                        // Same radio behaviour as the giganticon switch: the active stack switch
                        // cannot be turned off directly.
                        stackSwitch.setChecked(true);
                    }
                }
            }
        });

        gridSwitch = findViewById(R.id.gridSwitch);
        gridSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!semaphoreUpdate) {
                    if (isChecked) {
                        folderDomain.stackMode = false;
                        folderDomain.gridMode = true;
                        folderDomain.giganticonMode = false;
                        folderDataAccess.setItem(folderDomain);
                        updateUI();
                    } else {
                        // Same radio behaviour: the grid switch can only be turned off by choosing
                        // another mode.
                        gridSwitch.setChecked(true);
                    }
                }
            }
        });


        nameEditText = findViewById(R.id.nameEditText);
        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The title is saved on every keystroke, but updateUI is not called here. This
                // avoids setText rewriting the field, and resetting the cursor, while the user
                // types.
                if (!semaphoreUpdate) {
                    folderDomain.title = s.toString();
                    folderDataAccess.setItem(folderDomain);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        appImageView = findViewById(R.id.appImageView);
        appTextView = findViewById(R.id.appTextView);
        appIconSizeTextView = findViewById(R.id.appIconSizeTextView);
        iconSizeSeekBar = findViewById(R.id.iconSizeSeekBar);
        iconSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!semaphoreUpdate) {
                    // Maps the seek bar position to an icon size. Progress 2 has no case and falls
                    // to the default of 36, matching the reverse table in updateUI. Example:
                    // progress 5 stores 72, and updateUI maps 72 back to progress 5. Sizes rise in
                    // steps of 12 except between 144 and 158.
                    switch (progress) {
                        case 0:
                            folderDomain.sizeAppIcon = 18;
                            break;
                        case 1:
                            folderDomain.sizeAppIcon = 24;
                            break;
                        case 3:
                            folderDomain.sizeAppIcon = 48;
                            break;
                        case 4:
                            folderDomain.sizeAppIcon = 60;
                            break;
                        case 5:
                            folderDomain.sizeAppIcon = 72;
                            break;
                        case 6:
                            folderDomain.sizeAppIcon = 84;
                            break;
                        //New larges
                        case 7:
                            folderDomain.sizeAppIcon = 96;
                            break;
                        case 8:
                            folderDomain.sizeAppIcon = 108;
                            break;
                        case 9:
                            folderDomain.sizeAppIcon = 120;
                            break;
                        case 10:
                            folderDomain.sizeAppIcon = 132;
                            break;
                        case 11:
                            folderDomain.sizeAppIcon = 144;
                            break;
                        case 12:
                            folderDomain.sizeAppIcon = 158;
                            break;
                        case 13:
                            folderDomain.sizeAppIcon = 170;
                            break;
                        case 14:
                            folderDomain.sizeAppIcon = 182;
                            break;
                        case 15:
                            folderDomain.sizeAppIcon = 194;
                            break;
                        case 16:
                            folderDomain.sizeAppIcon = 206;
                            break;
                        case 17:
                            folderDomain.sizeAppIcon = 218;
                            break;

                        // Catches progress 2 and any position outside 0 to 17.
                        default:
                            folderDomain.sizeAppIcon = 36;
                            break;
                    }
                    // Saving and redrawing updates the size label and resizes the preview icon.
                    folderDataAccess.setItem(folderDomain);
                    updateUI();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        appNumColumnsTextView = findViewById(R.id.appNumColumnsTextView);
        numColumnsSeekBar = findViewById(R.id.numColumnsSeekBar);
        numColumnsSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!semaphoreUpdate) {
                    // Progress is stored as-is. 0 is shown by updateUI as auto fit columns; any
                    // other value is a fixed column count.
                    folderDomain.numColumns = progress;
                    folderDataAccess.setItem(folderDomain);
                    updateUI();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        appNameSwitch = findViewById(R.id.appNameSwitch);
        appNameSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!semaphoreUpdate) {
                    folderDomain.showAppTitle = isChecked;
                    folderDataAccess.setItem(folderDomain);
                    updateUI();
                }
            }
        });

        backgroundSwitch = findViewById(R.id.backgroundSwitch);
        backgroundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!semaphoreUpdate) {
                    // Only switches the flag. The stored colour channels are kept, so turning the
                    // background back on restores the previous colour.
                    folderDomain.showFolderBackground = isChecked;
                    folderDataAccess.setItem(folderDomain);
                    updateUI();
                }
            }
        });

        backgroundLinearLayout = findViewById(R.id.backgroundLinearLayout);
        redValueTextView = findViewById(R.id.redValueTextView);
        greenValueTextView = findViewById(R.id.greenValueTextView);
        blueValueTextView = findViewById(R.id.blueValueTextView);
        opacityValueTextView = findViewById(R.id.opacityValueTextView);

        redSeekBar = findViewById(R.id.redSeekBar);
        redSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!semaphoreUpdate) {
                    // Each colour seek bar writes its raw progress into one channel. updateUI
                    // combines the four channels with Color.argb for the background preview.
                    folderDomain.backgroundColor_Red = progress;
                    folderDataAccess.setItem(folderDomain);
                    updateUI();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        greenSeekBar = findViewById(R.id.greenSeekBar);
        greenSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!semaphoreUpdate) {
                    folderDomain.backgroundColor_Green = progress;
                    folderDataAccess.setItem(folderDomain);
                    updateUI();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        blueSeekBar = findViewById(R.id.blueSeekBar);
        blueSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!semaphoreUpdate) {
                    folderDomain.backgroundColor_Blue = progress;
                    folderDataAccess.setItem(folderDomain);
                    updateUI();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        alphaSeekBar = findViewById(R.id.alphaSeekBar);
        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!semaphoreUpdate) {
                    folderDomain.backgroundColor_Alpha = progress;
                    folderDataAccess.setItem(folderDomain);
                    updateUI();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    /**
     * Create menu
     *
     * @param menu menu object
     * @return boolean
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is stored, then updateUI runs for the first time. This fills every widget from
        // folderDomain with the semaphore raised, so loading does not trigger saves.
        getMenuInflater().inflate(R.menu.options_menu, menu);
        this.menu = menu;
        updateUI();
        return true;
    }

    /**
     * Back pressed
     */
    @Override
    public void onBackPressed() {
        // Routes Back through finishFolder so a blank-titled folder is cleaned up, instead of the
        // default finish.
        finishFolder();
    }

    /**
     * Select menu option
     *
     * @param item item
     * @return boolean
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home and back share finishFolder. The apps action opens AppsActivity for this folder
        // with request code 1. Every item is reported as handled, including ids not listed.
        switch (item.getItemId()) {
            case android.R.id.home:
                finishFolder();
                break;
            case R.id.action_apps:
                Intent intentOptions = new Intent(getBaseContext(), AppsActivity.class);
                intentOptions.putExtra(PARAM_IDFOLDER, folderDomain.id);
                startActivityForResult(intentOptions, 1);
                break;
        }
        return true;
    }

    /**
     * Set new folder with default options
     */
    private void setNewFolderDefault() {
        // Builds a fresh folder in grid mode with 36-size icons and both title and background off.
        // The 36 matches the default case of the size seek bar mapping.
        folderDomain = new FolderDomain();
        folderDomain.title = "folder";
        folderDomain.showFolderBackground = false;
        folderDomain.sizeAppIcon = 36;
        folderDomain.showAppTitle = false;
        folderDomain.gridMode = true;
        // The row is inserted at once, and the returned id is kept, so later setItem calls and the
        // AppsActivity extra refer to it.
        folderDomain.id = folderDataAccess.insertItem(folderDomain);
    }

    /**
     * Finish folder, deleting it and its apps if the name is empty
     */
    private void finishFolder() {
        // A title that is empty after trimming, such as three spaces, counts as blank. That folder
        // row is deleted together with the app rows that point to it.
        if (folderDomain.title.trim().isEmpty()) {
            folderDataAccess.deleteItem(folderDomain);

            AppDataAccess appDataAccess = new AppDataAccess(getBaseContext());
            // Builds a where clause from the folder id. For id 7 the condition is AP_FOLDER_ID =
            // 7.
            appDataAccess.deleteItem("AP_FOLDER_ID = " + folderDomain.id);
        }
        // RESULT_OK is returned whether or not the folder was deleted.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Load components with item information
     */
    public void updateUI() {
        // Raised before any widget is touched, so listener callbacks triggered below do nothing.
        semaphoreUpdate = true;
        try {
            nameEditText.setText(folderDomain.title);

            // Reverse of the seek bar table in onCreate. A size with no case here, for example one
            // stored outside the table, leaves the seek bar where it was, while the label below
            // still shows the stored number.
            switch (folderDomain.sizeAppIcon) {

                case 18:
                    iconSizeSeekBar.setProgress(0);
                    break;
                case 24:
                    iconSizeSeekBar.setProgress(1);
                    break;
                case 36:
                    iconSizeSeekBar.setProgress(2);
                    break;
                case 48:
                    iconSizeSeekBar.setProgress(3);
                    break;
                case 60:
                    iconSizeSeekBar.setProgress(4);
                    break;
                case 72:
                    iconSizeSeekBar.setProgress(5);
                    break;
                case 84:
                    iconSizeSeekBar.setProgress(6);
                    break;
                //New larges
                case 96:
                    iconSizeSeekBar.setProgress(7);
                    break;
                case 108:
                    iconSizeSeekBar.setProgress(8);
                    break;
                case 120:
                    iconSizeSeekBar.setProgress(9);
                    break;
                case 132:
                    iconSizeSeekBar.setProgress(10);
                    break;
                case 144:
                    iconSizeSeekBar.setProgress(11);
                    break;
                case 158:
                    iconSizeSeekBar.setProgress(12);
                    break;
                case 170:
                    iconSizeSeekBar.setProgress(13);
                    break;
                case 182:
                    iconSizeSeekBar.setProgress(14);
                    break;
                case 194:
                    iconSizeSeekBar.setProgress(15);
                    break;
                case 206:
                    iconSizeSeekBar.setProgress(16);
                    break;
                case 218:
                    iconSizeSeekBar.setProgress(17);
                    break;
            }
            // For a size of 48 the label reads App Icon Size (48x48).
            appIconSizeTextView.setText("App Icon Size ("
                    + folderDomain.sizeAppIcon + "x" + folderDomain.sizeAppIcon + ")");

            numColumnsSeekBar.setProgress(folderDomain.numColumns);
            // Zero columns is shown as auto fit; any other count is shown literally, for example 4
            // cols.
            if (folderDomain.numColumns == 0) {
                appNumColumnsTextView.setText("Number of app columns (auto fit cols)");
            } else {
                appNumColumnsTextView.setText("Number of app columns (" + folderDomain.numColumns + " cols)");
            }

            // Resizes the preview icon to the selected size, converting dp to pixels through
            // Utilities.convertDpToPixel for both width and height.
            ViewGroup.LayoutParams layoutParams = appImageView.getLayoutParams();
            layoutParams.width = Utilities.convertDpToPixel(folderDomain.sizeAppIcon, getBaseContext());
            layoutParams.height = Utilities.convertDpToPixel(folderDomain.sizeAppIcon, getBaseContext());
            appImageView.setLayoutParams(layoutParams);

            appNameSwitch.setChecked(folderDomain.showAppTitle);
            if (folderDomain.showAppTitle) {
                appTextView.setVisibility(View.VISIBLE);
            } else {
                appTextView.setVisibility(View.GONE);
            }

            redSeekBar.setProgress(folderDomain.backgroundColor_Red);
            redValueTextView.setText(folderDomain.backgroundColor_Red.toString());
            greenSeekBar.setProgress(folderDomain.backgroundColor_Green);
            greenValueTextView.setText(folderDomain.backgroundColor_Green.toString());
            blueSeekBar.setProgress(folderDomain.backgroundColor_Blue);
            blueValueTextView.setText(folderDomain.backgroundColor_Blue.toString());
            alphaSeekBar.setProgress(folderDomain.backgroundColor_Alpha);
            opacityValueTextView.setText(folderDomain.backgroundColor_Alpha.toString());

            backgroundSwitch.setChecked(folderDomain.showFolderBackground);
            // Expects the layout background to be a LayerDrawable holding a GradientDrawable under
            // R.id.buttonItem. A different drawable throws here, and the catch below then skips
            // the remaining updates.
            GradientDrawable shapeDrawable = (GradientDrawable) ((LayerDrawable) backgroundLinearLayout.getBackground())
                    .findDrawableByLayerId(R.id.buttonItem);
            if (folderDomain.showFolderBackground) {
                // Color.argb takes alpha first. For example, alpha 128, red 255, green 0 and blue
                // 0 give a half-transparent red.
                shapeDrawable.setColor(Color.argb(folderDomain.backgroundColor_Alpha, folderDomain.backgroundColor_Red, folderDomain.backgroundColor_Green, folderDomain.backgroundColor_Blue));
            } else {
                shapeDrawable.setColor(Color.TRANSPARENT);
            }

            //Icon Pack
            iconPacksSwitch.setChecked(folderDomain.enableIconPackSupport);
            // The list is rebuilt only when packs are present. With a null or empty map, the
            // adapter set by an earlier call stays in place.
            if (Utilities.iconPackHashMap != null && Utilities.iconPackHashMap.size() > 0) {

                // The map values are copied into a list because only a list can be sorted. The
                // sort puts this folder's chosen pack first.
                ArrayList<IconPackManager.IconPack> iconPacks = new ArrayList<>();
                iconPacks.addAll(Utilities.iconPackHashMap.values());

                Collections.sort(iconPacks, new Comparator<IconPackManager.IconPack>() {
                    @Override
                    public int compare(IconPackManager.IconPack iconPack1, IconPackManager.IconPack iconPack2) {
                        // The pack matching the folder's iconPackPackageName is sorted ahead of
                        // the others, which keep their order.
                        return Boolean.compare(!iconPack1.packageName.equals(folderDomain.iconPackPackageName), !iconPack2.packageName.equals(folderDomain.iconPackPackageName));
                    }
                });

                // A new adapter is built on every updateUI, so each switch or slider change
                // rebinds the list.
                IconPackAdapter iconPackAdapter = new IconPackAdapter(getBaseContext(), this, iconPacksListView, iconPacks, folderDomain);
                iconPacksListView.setAdapter(iconPackAdapter);
            }

            //FolderType
            if (folderDomain.giganticonMode) {
                // Giganticon hides both the icon size and column controls. Stack hides only the
                // column controls. Grid, the fallback when neither flag is set, shows both.
                giganticonSwitch.setChecked(true);
                stackSwitch.setChecked(false);
                gridSwitch.setChecked(false);
                iconSizeLinearLayour.setVisibility(View.GONE);
                numColsLinearLayour.setVisibility(View.GONE);
            } else if (folderDomain.stackMode) {
                giganticonSwitch.setChecked(false);
                stackSwitch.setChecked(true);
                gridSwitch.setChecked(false);
                iconSizeLinearLayour.setVisibility(View.VISIBLE);
                numColsLinearLayour.setVisibility(View.GONE);
            } else {
                // Reached whenever giganticonMode and stackMode are both false, whatever gridMode
                // holds.
                giganticonSwitch.setChecked(false);
                stackSwitch.setChecked(false);
                gridSwitch.setChecked(true);
                iconSizeLinearLayour.setVisibility(View.VISIBLE);
                numColsLinearLayour.setVisibility(View.VISIBLE);
            }

        } catch (Exception ex) {
            // Any failure while filling the views is logged, and the widgets after the failing
            // step keep their old state.
            Log.e(Utilities.TAG_LOG, ex.getMessage());
        }
        // Lowered after the try, even after a caught exception, so user input is handled again
        // afterwards.
        semaphoreUpdate = false;
    }

}
