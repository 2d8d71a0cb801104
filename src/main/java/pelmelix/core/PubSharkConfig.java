/*
 * Supplies server endpoints and per-mode identifiers to the SharkConfigBase layer. Addresses come
 * from SharkServerConfig, and switches come from the PELMELIXContext environment map and SdkFlags.
 * Each list getter builds a fresh ArrayList per call, and most of them skip empty entries. In
 * getKeyId and getPublicKey, a type argument equal to 1 selects the test variant, which matches
 * what getTestFlag returns for a test build.
 */
package pelmelix.core;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import pelmelix.common.PELMELIXContext;

public class PubSharkConfig extends SharkConfigBase {
  public static final String defaultKey = null;
  public static final int moduleId = ScanSwitches.getModuleId();

  /**
   * Read once per instance; isSupportIPv6 uses it to turn IPv6 off when an explicit TCP server
   * address is configured.
   */
  String tcpServerAddress = PELMELIXContext.getStrFromEnvMap("tcp_server_address");
  String httpServerUrl = PELMELIXContext.getStrFromEnvMap("http_server_url");

  public static String getMainProcessName() {
    return "Main";
  }

  /**
   * Returns 1 for a test build and 0 otherwise, logging only in the test case.
   */
  public static int getTestFlag() {
    boolean bTest = SdkFlags.isTest();
    if (bTest) {
      Logger2.debug("shark_PubSharkConfig", "bTest:[" + bTest + "]");
      return 1;
    }
    return 0;
  }

  public static boolean isDebugEnabled() {
    return false;
  }

  /**
   * Needs the application context to be set; the key is the package name followed by _TMF_TMS, for
   * example com.example.app_TMF_TMS.
   */
  public static String getPackageKey() {
    return (PELMELIXContext.getApplicaionContext().getPackageName() + "_TMF_TMS");
  }

  private boolean isTestType(int type) {
    return (type == 1);
  }

  @Override
  public int getAlternateIpType() {
    return 2;
  }

  @Override
  public List getHttpUrls(int iNetIndex, int iSessionId) {
    Logger2.warn("shark_PubSharkConfig", "getHttpUrls");
    List<String> list = new ArrayList<String>();
    // An empty or null URL yields an empty list rather than a list holding an empty entry.
    if (!TextUtils.isEmpty(SharkServerConfig.getHttpUrl())) {
      list.add(SharkServerConfig.getHttpUrl());
    }
    return list;
  }

  @Override
  public List getHttpUrlsForIPv4(int iNetIndex, int iSessionId) {
    Logger2.warn("shark_PubSharkConfig", "getHttpUrlsForIPv4Report");
    List<String> list = new ArrayList<String>();
    // Unlike the other HTTP getters, this one adds the URL unchecked, so the list always has one
    // element, which may be empty or null.
    list.add(SharkServerConfig.getHttpUrl());
    return list;
  }

  @Override
  public List getHttpUrlsForIPv6(int iNetIndex, int iSessionId) {
    Logger2.warn("shark_PubSharkConfig", "getHttpUrlsIPv6");
    List<String> list = new ArrayList<String>();
    if (!TextUtils.isEmpty(SharkServerConfig.getHttpUrlIPv6())) {
      list.add(SharkServerConfig.getHttpUrlIPv6());
    }
    return list;
  }

  @Override
  public int getPreferredIpType() {
    return 1;
  }

  /**
   * The overseas flag wins over the type: in overseas mode both types get the overseas id;
   * otherwise type 1 gets the test id and any other value gets the normal one.
   */
  @Override
  public String getKeyId(int type) {
    if (!isTestType(type)) {
      if (SdkFlags.isOverseas()) {
        return "app_secure_sdk_overseas";
      } else {
        return "app_secure_sdk";
      }
    } else {
      if (SdkFlags.isOverseas()) {
        return "app_secure_sdk_overseas";
      } else {
        return "test_keyid";
      }
    }
  }

  @Override
  public String getPublicKey(int type) {
    // Chosen by the same two tests as getKeyId, so overseas mode returns one string for both
    // types, and only domestic test mode gets a third.
    if (!isTestType(type)) {
      if (SdkFlags.isOverseas()) {
        return "56f386008a13359faca41aae2e6eb8d641a967df6e05bbe7d469a09dc71f2ba300ca1b060fe9e10e9ff44d1fd5942898997f917067e0a241484fc79f123019b6";
      } else {
        return "74cb851eaf447e152d21a73c8802d8f0f461801d98b582966a1b320477f7fbb147a317bc2f9fbcf94ca2d0e285c83322df8f21efd5e315742d039b6bd28740fa";
      }
    } else {
      if (SdkFlags.isOverseas()) {
        return "56f386008a13359faca41aae2e6eb8d641a967df6e05bbe7d469a09dc71f2ba300ca1b060fe9e10e9ff44d1fd5942898997f917067e0a241484fc79f123019b6";
      } else {
        return "d9140dd439ed059c554004dc94aca47ba66eebf45fb5bdb4cab3015143a4e67f435c7c4328b47fceb3b2873f75ece90e69f4f4eae95be0bdb3861ecccea2d488";
      }
    }
  }

  @Override
  public List getTcpDomainPorts(int iNetIndex, int iSessionId) {
    Logger2.warn("shark_PubSharkConfig", "getTcpDomainPorts");
    List<String> list = new ArrayList<String>();
    // Adds the domain port without an emptiness check, so this list has exactly one element.
    list.add(SharkServerConfig.getTcpDomainPort());
    return list;
  }

  @Override
  public List getTcpDomainPortsIPv6(int iNetIndex, int iSessionId) {
    Logger2.warn("shark_PubSharkConfig", "getTcpDomainPortsIPv6");
    List<String> list = new ArrayList<String>();
    if (!TextUtils.isEmpty(SharkServerConfig.getTcpDomainPortIPv6())) {
      list.add(SharkServerConfig.getTcpDomainPortIPv6());
    }
    return list;

  }

  @Override
  public List getTcpIPPorts(int iNetIndex, int iSessionId) {
    Logger2.warn("shark_PubSharkConfig", "getTcpIPPorts");
    List<String> list = new ArrayList<String>();
    // Only the literal "false" turns the IP list off; any other value, including empty, keeps it
    // on.
    boolean useIp = PELMELIXContext.getStrFromEnvMap("use_ip_list").equals("false") ? false : true;
    // Sessions 0, 1 and 2 each get one dedicated address when it is nonempty; any other id gets
    // the full list. Example: session 1 with use_ip_list set to true returns just the secondary
    // entry.
    switch (iSessionId) {
      case 0: {
        if (!useIp) {
          return list;
        }
        String first;
        if (!TextUtils.isEmpty(first = SharkServerConfig.getPrimaryTcpIpPort())) {
          list.add(first);
        }
        break;
      }

      case 1: {
        if (!useIp) {
          return list;
        }
        String first;
        if (!TextUtils.isEmpty(first = SharkServerConfig.getSecondaryTcpIpPort())) {
          list.add(first);
        }
        break;
      }

      case 2: {
        if (!useIp) {
          return list;
        }
        String first;
        if (!TextUtils.isEmpty(first = SharkServerConfig.getTertiaryTcpIpPort())) {
          list.add(first);
        }
        break;
      }

      default: {
        if (!useIp) {
          return list;
        }
        if (!SharkServerConfig.getTcpIpPortList().isEmpty()) {
          list.addAll(SharkServerConfig.getTcpIpPortList());
        }
        break;
      }
    }

    return list;

  }

  @Override
  public List getTcpIPPortsIPv6(int iNetIndex, int iSessionId) {
    Logger2.warn("shark_PubSharkConfig", "getTcpIPPortsIPv6");
    List<String> list = new ArrayList<String>();
    boolean useIp = PELMELIXContext.getStrFromEnvMap("use_ip_list").equals("false") ? false : true;
    // Same selection as getTcpIPPorts, applied to the IPv6 entries.
    switch (iSessionId) {
      case 0: {
        if (!useIp) {
          return list;
        }
        String first;
        if (!TextUtils.isEmpty(first = SharkServerConfig.getPrimaryTcpIpPortIPv6())) {
          list.add(first);
        }
        break;
      }

      case 1: {
        if (!useIp) {
          return list;
        }
        String first;
        if (!TextUtils.isEmpty(first = SharkServerConfig.getSecondaryTcpIpPortIPv6())) {
          list.add(first);
        }
        break;
      }

      case 2: {
        if (!useIp) {
          return list;
        }
        String first;
        if (!TextUtils.isEmpty(first = SharkServerConfig.getTertiaryTcpIpPortIPv6())) {
          list.add(first);
        }
        break;
      }

      default: {
        if (!useIp) {
          return list;
        }
        if (!SharkServerConfig.getTcpIpPortListIPv6().isEmpty()) {
          list.addAll(SharkServerConfig.getTcpIpPortListIPv6());
        }
        break;
      }
    }

    return list;
  }

  @Override
  public boolean isSupportIPv6() {
    // A configured TCP server address turns IPv6 off first; otherwise both an IPv6 TCP domain port
    // and an IPv6 HTTP URL must be nonempty.
    if (!TextUtils.isEmpty(tcpServerAddress)) {
      Logger2.warn("shark_PubSharkConfig", "isSupportIPv6 false");
      return false;
    }

    // 有配置IPv6的域名
    if (TextUtils.isEmpty(SharkServerConfig.getTcpDomainPortIPv6()) || TextUtils.isEmpty(SharkServerConfig.getHttpUrlIPv6())) {
      return false;
    }

    return true;
  }
}
