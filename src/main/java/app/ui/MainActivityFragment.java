package app.ui;

import androidx.fragment.app.Fragment;

/**
 * A screen shown in MainActivity's fragment container.
 */
public abstract class MainActivityFragment extends Fragment {
}
