package license;

import app.settings.SpecialtySettingsFragment;

/**
 * The page "licenseInfo" of the server's page router: the driver's licence skills, shown by the
 * specialty settings screen.
 */
public class LicenseSkillFragment extends SpecialtySettingsFragment {
}
