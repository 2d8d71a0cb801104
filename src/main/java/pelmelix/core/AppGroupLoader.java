/*
 * Builds a map from group id to AppGroupDesc out of the group entries in an update config, then
 * localizes each group's title and description. A first pass keeps only entries of type 1 or 2
 * that carry a show-photo flag of "1" or "0", a title and a description. The device locale and the
 * overseas flag then decide whether those default texts stay. Otherwise they are replaced from
 * type-10 entries of the same group whose regex patterns match the locale, with the first
 * English-matching entry as fallback. Returns null when the config or its entry list is absent.
 */
package pelmelix.core;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import pelmelix.common.PELMELIXContext;
import pelmelix.common.module.update.UpdateConfig;
import pelmelix.fg.module.cleanV2.AppGroupDesc;

public abstract class AppGroupLoader {
	public static HashMap loadAppGroups() {
		HashMap groupDescMap = new HashMap();
		AppGroupConfig config = (AppGroupConfig) UpdateConfigReader.read(PELMELIXContext.getApplicaionContext(),
						UpdateConfig.DEEP_CLEAN_APPGROUP_DESC, UpdateConfig.intToString(40350),
						new AppGroupConfig(),
						"UTF-8");
		if (config == null || config.entries == null) {
			return null;
		}

		for (AppGroupEntry groupEntry : (ArrayList<AppGroupEntry>) config.entries) {
			// Entries without a type or group id are skipped; a non-numeric type or id throws
			// NumberFormatException, which the catch below swallows, so that entry is dropped.
			if (!TextUtils.isEmpty(groupEntry.type) && !TextUtils.isEmpty(groupEntry.groupId)) {
				try {
					AppGroupDesc desc = new AppGroupDesc();
					int type = Integer.parseInt(groupEntry.type);
					desc.mType = type;
					// Only types 1 and 2 become groups here; type-10 entries are read later as
					// translations.
					if (type != 1 && type != 2) {
						continue;
					}

					desc.mGroupId = Integer.parseInt(groupEntry.groupId);
					desc.mTitle = groupEntry.title;
					desc.mDesc = groupEntry.desc;
					desc.mShowPhoto = TextUtils.equals(groupEntry.showPhoto, "1");
					groupDescMap.put(Integer.valueOf(desc.mGroupId), desc);
					// A group is kept only when showPhoto is exactly "1" or "0" and both texts are
					// non-empty. For a repeated group id, a later valid entry replaces the earlier
					// one, while a later invalid entry removes it.
					if ((!TextUtils.equals(groupEntry.showPhoto, "1") &&
						!TextUtils.equals(groupEntry.showPhoto, "0")) ||
						TextUtils.isEmpty(groupEntry.title) ||
						TextUtils.isEmpty(groupEntry.desc)) {
						groupDescMap.remove(Integer.valueOf(desc.mGroupId));
					} else {
						groupDescMap.put(Integer.valueOf(desc.mGroupId), desc);
					}
				} catch (Throwable ignored) {
					;
				}
			}
		}

		// Locale parts are lowercased so they compare against the lowercase literals and
		// lowercased patterns below.
		String language = LocaleInfo.getInstance().getLanguage().toLowerCase();
		String country = LocaleInfo.getInstance().getCountry().toLowerCase();
		String script = LocaleInfo.getInstance().getScript().toLowerCase();
		// The test below reduces to: not overseas, a Chinese language code, and either script hans
		// or a non-hant script with a country outside the tw/hk/mo codes. For example, zh with no
		// script and country sg keeps the defaults, while zh-TW or zh-Hant-CN goes on to
		// localization.
		boolean overseas = SystemFlags.isOverseas();
		// Simplified Chinese locales keep the default titles and descriptions
		if (!overseas &&
				(TextUtils.equals(language, "zh") ||
						TextUtils.equals(language, "zho") ||
						TextUtils.equals(language, "chi")) &&
				(TextUtils.equals(script, "hans") ||
						!TextUtils.equals(script, "hant") &&
								(TextUtils.equals(country, "cn") ||
										TextUtils.equals(country, "chn")) ||
						!TextUtils.equals(script, "hant") &&
								!TextUtils.equals(country, "tw") &&
								!TextUtils.equals(country, "twn") &&
								!TextUtils.equals(country, "hk") &&
								!TextUtils.equals(country, "hkg") &&
								!TextUtils.equals(country, "mo") &&
								!TextUtils.equals(country, "mac"))) {
			return groupDescMap;
		}

		// Only the values' fields change during this walk, never the map's structure, so iterating
		// entrySet while updating is allowed.
		for (Map.Entry mapEntry : (Set<Map.Entry>) groupDescMap.entrySet()) {
			Integer groupId = (Integer) mapEntry.getKey();
			// first entry whose language pattern matches English, used as fallback
			AppGroupEntry entryMatched = null;
			// find records that some entry already supplied text, so the English fallback after
			// the loop applies only when none did.
			boolean find = false;
			for (AppGroupEntry entry : (ArrayList<AppGroupEntry>) config.entries) {
				// Translation entries have type "10" as a string, the same group id, and a
				// non-empty title, description and language pattern.
				if (!TextUtils.isEmpty(entry.type) && !TextUtils.isEmpty(entry.groupId) &&
						!TextUtils.isEmpty(entry.title) &&
						!TextUtils.isEmpty(entry.desc) &&
						!TextUtils.isEmpty(entry.languagePattern) &&
						TextUtils.equals(String.valueOf(10), entry.type) &&
						TextUtils.equals(String.valueOf(groupId), entry.groupId)) {
					String languagePattern;
					String countryPattern;
					String scriptPattern;
					try {
						languagePattern = entry.languagePattern.toLowerCase();
						countryPattern = entry.countryPattern != null ? entry.countryPattern.toLowerCase() : "";
						scriptPattern = entry.scriptPattern != null ? entry.scriptPattern.toLowerCase() : "";
						// The language pattern is anchored as a whole-string alternation and tried
						// against "en" and "eng"; only the first such entry is remembered. A
						// malformed pattern throws, and the catch skips that entry.
						if (entryMatched == null && (
							Pattern.compile("^(" + languagePattern + ")$")
								.matcher(
									"en"
								).matches()
								|| Pattern.compile("^(" + languagePattern + ")$")
								.matcher("eng")
								.matches()
						)) {
							entryMatched = entry;
						}
					} catch (Throwable ignore) {
						continue;
					}

					AppGroupEntry source;
					// Overseas runs always take the English entry. Entries before the first
					// English one are passed over, and the loop stops as soon as it is found.
					if (overseas) {
						if (entryMatched == null) {
							continue;
						}
						source = entryMatched;
					} else {
						try {
							// Here matches() must cover the whole language code. Country and
							// script patterns are checked only when present, so an entry with only
							// a language pattern fits any country and script.
							if (!Pattern.compile(languagePattern).matcher(language).matches() ||
								(!TextUtils.isEmpty(countryPattern) &&
									!Pattern.compile(countryPattern).matcher(country).matches()) ||
								(!TextUtils.isEmpty(scriptPattern) &&
									!Pattern.compile(scriptPattern).matcher(script).matches())) {
								continue;
							}
						} catch (Throwable ignore) {
							continue;
						}
						source = entry;
					}
					find = true;
					try {
						((AppGroupDesc) mapEntry.getValue()).mTitle = source.title;
						((AppGroupDesc) mapEntry.getValue()).mDesc = source.desc;
						// The first entry that supplies text wins for this group.
						break;
					} catch (Throwable ignore) {
					}
				}
			}
			// Reached only in non-overseas runs when no entry matched the locale. The first
			// English entry, if any, supplies the text; otherwise the defaults from the first pass
			// remain.
			if (!find && entryMatched != null) {
				((AppGroupDesc) mapEntry.getValue()).mTitle = entryMatched.title;
				((AppGroupDesc) mapEntry.getValue()).mDesc = entryMatched.desc;
			}
		}

		return groupDescMap;
	}
}
