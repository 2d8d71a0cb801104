/*
 * Adapts an android.os.LocaleList to the LocaleSource interface; the constructor casts its Object
 * argument, so any other type fails with ClassCastException.
 */
package pelmelix.core;

import android.os.LocaleList;

import java.util.Locale;

public final class LocaleListWrapper implements LocaleSource {

  public final LocaleList localeList;

  public LocaleListWrapper(Object localeList) {
    this.localeList = (LocaleList) localeList;
  }

  @Override
  public Locale getLocale(int index) {
    return localeList.get(index);
  }

  @Override
  public int getSize() {
    return localeList.size();
  }

  @Override
  public int hashCode() {
    return localeList.hashCode();
  }
}
