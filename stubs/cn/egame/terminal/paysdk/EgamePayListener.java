// Stand-in for the Egame billing SDK's pay listener, which no registry serves.
package cn.egame.terminal.paysdk;

import java.util.Map;

public interface EgamePayListener {

	void paySuccess(Map<String, String> payParams);

	void payFailed(Map<String, String> payParams, int errorInt);

	void payCancel(Map<String, String> payParams);
}
