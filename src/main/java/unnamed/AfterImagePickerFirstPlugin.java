package unnamed;

/** The registrant's slot after image_picker: the file and app-page opener. */
public class AfterImagePickerFirstPlugin extends FileIntentPlugin {
}
