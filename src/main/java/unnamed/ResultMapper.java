package unnamed;

import apkmanager.stringen.v1.H1eac45a2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResultMapper {


    /**
     * 将结果 {@link DecodeResult} 转换为 Map 结构.
     *
     * @param  result  The result.
     * @return A map containing data of the result.
     */
    public static Map<String, Object> toMap(DecodeResult result) {
        ResultDetails parsedResult = result.getDetails();
        Map<String, Object> resultMap = null;
        if (parsedResult != null) {
            resultMap = new HashMap<>();
            resultMap.put(H1eac45a2._se_v1("").intern(), parsedResult.getText());
            List<Object> optional = parsedResult.getValues();
            resultMap.put(H1eac45a2._se_v1("").intern(), optional);
        }
        return resultMap;
    }
}
