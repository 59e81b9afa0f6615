package TalveMex.com;

import org.cocos2d.types.CCPoint;

/**
 * A track switch at a fixed scaled position joining two roads by index; m_bSwitch selects which of
 * the two a train takes.
 */
public class RoadSwitch {

	int m_nIdx;
	CCPoint m_ptPoint;
	boolean m_bSwitch;	// the parture direction when the train passes through the switch
	int m_nRoadNum;
	int m_nConnectedRoadNum;
	
	
	
	
	
	/**
	 * create road switch with it's index
	 * @param scaleX - Width scale
	 * @param scaleY - Height scale
	 * @param nIndex - road switch index
	 */
	public void createRoadSwitchWithNum( int nIndex, float scaleX, float scaleY )
	{
		// The stored index is one-based (input 0 gives m_nIdx 1), which lines up with the switch
		// numbers 1 to 8 used in RailRoad.
		m_nIdx = ++nIndex;
		// Every switch starts pointing the same way.
		m_bSwitch = true;

		// The case labels use the original zero-based value; an input outside 0 to 7 leaves the
		// road numbers at 0 and m_ptPoint null.
		switch(nIndex-1)
		{
			case 0 :
			{
				// m_nRoadNum and m_nConnectedRoadNum are case numbers in
				// RailRoad.createRailRoadWithNum, so renumbering roads there requires updating
				// these pairs.
				m_nRoadNum = 4;
				m_nConnectedRoadNum = 9;
				m_ptPoint = CCPoint.ccp(503 * scaleX,935 * scaleY);
				
			}break;

			case 1 :
			{
				m_nRoadNum = 1;
				m_nConnectedRoadNum = 12;
				m_ptPoint = CCPoint.ccp(666 * scaleX,501 * scaleY);
			}break;

			case 2 :
			{
				m_nRoadNum = 2;
				m_nConnectedRoadNum = 11;
				m_ptPoint = CCPoint.ccp(512 * scaleX,92 * scaleY);
			}break;	

			case 3 :
			{
				m_nRoadNum = 3;
				m_nConnectedRoadNum = 5;
				m_ptPoint = CCPoint.ccp(88 * scaleX,425 * scaleY);
			}break;
		
			case 4 :
			{
				m_nRoadNum = 5;
				m_nConnectedRoadNum = 10;
				m_ptPoint = CCPoint.ccp(214 * scaleX,428 * scaleY);
			}break;
		
			case 5 :
			{
				m_nRoadNum = 6;
				m_nConnectedRoadNum = 7;
				m_ptPoint = CCPoint.ccp(297 * scaleX,531 * scaleY);
			}break;
		
			case 6 :
			{
				m_nRoadNum = 9;
				m_nConnectedRoadNum = 8;
				m_ptPoint = CCPoint.ccp(501 * scaleX,800 * scaleY);
			}break;
		
			case 7 :
			{
				m_nRoadNum = 12;
				m_nConnectedRoadNum = 10;
				m_ptPoint = CCPoint.ccp(495 * scaleX,175 * scaleY);
			}break;

		}// end switch
	}
	
	
	
	
	
}
