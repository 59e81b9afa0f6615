/*
 * Builds the track layout one road at a time: a road number picks a hard-coded route that links
 * two switch numbers, plus the ordered corner points a train follows along it. Each corner is
 * given in a fixed layout grid and multiplied by the caller's scaleX and scaleY, so the same route
 * fits any screen size. The object is empty until createRailRoadWithNum is called, and a later
 * call with a valid number replaces everything it holds.
 */
package TalveMex.com;

import static org.cocos2d.types.CCPoint.ccp;

import java.util.ArrayList;

import org.cocos2d.types.CCPoint;

/**
 * Plain data holder with no constructor logic; all fields stay at Java defaults (0, false, null)
 * until createRailRoadWithNum runs.
 */
public class RailRoad {
	
	/**
	 * Switch numbers at the two ends of the road; the cases below use 0 to 8, and 0 appears only
	 * as the first switch of roads 12, 13 and 14.
	 */
	int m_nSwith1;
	int m_nSwith2;
	
	/**
	 * Points are kept in the order added, which is the order a train meets them; each road has
	 * two, four or five of them, already scaled.
	 */
	ArrayList<CCPoint> m_arrTurningPoints;		// to judge whether the train head or tail have reached a turning point, 기차 머리나 기차 후미가 턴하는 곳
	/**
	 * Both flags are set together with the switch numbers in every case below.
	 */
	boolean m_fToSwitchDirect1, m_fToSwitchDirect2; // to judge which orientation the train should be when it turns on this switch
													// 기차가 스위치를 회전할 때 기차가 기차의 방향을 정한다(스위치 방향에 따라서 기차가 턴)
	
	
	
	
	
	/**	
	 * create Railroad by it's number
	 * @param nRoadNum - road mumber
	 */
	public void createRailRoadWithNum( int nRoadNum, float scaleX, float scaleY )
	{
		// Valid road numbers are 0 to 14, matching Global.ROAD_NUM of 15; any other value matches
		// no case, so every field keeps its previous value and the list stays null on a fresh
		// object.
		switch(nRoadNum)
		{
			case 0 :
			{	// 1->2
				m_nSwith1 = 1;
				m_nSwith2 = 2;  
				m_fToSwitchDirect1 = false;
				m_fToSwitchDirect2 = true;
				
				// A new list is made on each call, so calling again swaps in the new route rather
				// than appending to the old points.
				m_arrTurningPoints = new ArrayList<CCPoint>();
				
				// Each coordinate is multiplied by its own axis scale, so with scaleX 0.5 and
				// scaleY 0.5 this first point becomes (275, 467.5).
				m_arrTurningPoints.add( ccp(550 * scaleX,935 * scaleY) );
				m_arrTurningPoints.add( ccp(651 * scaleX,935 * scaleY) );
				m_arrTurningPoints.add( ccp(669 * scaleX,927 * scaleY) );
				m_arrTurningPoints.add( ccp(675 * scaleX,517 * scaleY) );
		
			}break;

			case 1 :
			{	// 2->3
				m_nSwith1 = 2;
				m_nSwith2 = 3; 
				m_fToSwitchDirect1 = false;
				m_fToSwitchDirect2 = true;
			
				m_arrTurningPoints = new ArrayList<CCPoint>();
			
				m_arrTurningPoints.add( ccp(675 * scaleX,455 * scaleY) );
				m_arrTurningPoints.add( ccp(675 * scaleX,107 * scaleY) );
				m_arrTurningPoints.add( ccp(667 * scaleX,89 * scaleY) );
				m_arrTurningPoints.add( ccp(647 * scaleX,81 * scaleY) );
				m_arrTurningPoints.add( ccp(531 * scaleX,81 * scaleY) );
			}break;

			case 2 :
			{	// 3->4
				m_nSwith1 = 3;
				m_nSwith2 = 4; 
				m_fToSwitchDirect1 = false;
				m_fToSwitchDirect2 = true;
			
				m_arrTurningPoints = new ArrayList<CCPoint>();
			
				m_arrTurningPoints.add( ccp(463 * scaleX,81 * scaleY) );
				m_arrTurningPoints.add( ccp(115 * scaleX,81 * scaleY) );
				m_arrTurningPoints.add( ccp(91 * scaleX,87 * scaleY) );
				m_arrTurningPoints.add( ccp(81 * scaleX,109 * scaleY) );
				m_arrTurningPoints.add( ccp(81 * scaleX,395 * scaleY) );
			}break;	

			case 3 :
			{	// 4->1
				m_nSwith1 = 4;
				m_nSwith2 = 1; 
				m_fToSwitchDirect1 = false;
				m_fToSwitchDirect2 = true;
			
				m_arrTurningPoints = new ArrayList<CCPoint>();
			
				m_arrTurningPoints.add( ccp(81 * scaleX,485 * scaleY) );
				m_arrTurningPoints.add( ccp(81 * scaleX,907 * scaleY) );
				m_arrTurningPoints.add( ccp(87 * scaleX,925 * scaleY) );
				m_arrTurningPoints.add( ccp(109 * scaleX,935 * scaleY) );
				m_arrTurningPoints.add( ccp(483 * scaleX,935 * scaleY) );
			}break;
		
			// Only two points, because this road is a short straight link between switches 4 and
			// 5.
			case 4 :
			{	// 4->5
				m_nSwith1 = 4;
				m_nSwith2 = 5; 
				m_fToSwitchDirect1 = false;
				m_fToSwitchDirect2 = true;
			
				m_arrTurningPoints = new ArrayList<CCPoint>();
			
				m_arrTurningPoints.add( ccp(130 * scaleX,429 * scaleY) );
				m_arrTurningPoints.add( ccp(191 * scaleX,429 * scaleY) );
			}break;
		
			case 5 :
			{	// 5->6
				m_nSwith1 = 5;
				m_nSwith2 = 6; 
				m_fToSwitchDirect1 = false;
				m_fToSwitchDirect2 = true;
			
				m_arrTurningPoints = new ArrayList<CCPoint>();
			
				m_arrTurningPoints.add( ccp(250 * scaleX,429 * scaleY) );
				m_arrTurningPoints.add( ccp(267 * scaleX,429 * scaleY) );
				m_arrTurningPoints.add( ccp(283 * scaleX,437 * scaleY) );
				m_arrTurningPoints.add( ccp(291 * scaleX,455 * scaleY) );
				m_arrTurningPoints.add( ccp(291 * scaleX,503 * scaleY) );
			}break;
		
			case 6 :
			{	// 6->7
				m_nSwith1 = 6;
				m_nSwith2 = 7; 
				m_fToSwitchDirect1 = false;
				m_fToSwitchDirect2 = false;
			
				m_arrTurningPoints = new ArrayList<CCPoint>();
			
				// Cases 6 and 7 both join switches 6 and 7 with the same flags but follow
				// different points, so a switch pair alone does not tell these two roads apart;
				// only the road number does.
				m_arrTurningPoints.add( ccp(345 * scaleX,535 * scaleY) );
				m_arrTurningPoints.add( ccp(485 * scaleX,535 * scaleY) );
				m_arrTurningPoints.add( ccp(501 * scaleX,543 * scaleY) );
				m_arrTurningPoints.add( ccp(511 * scaleX,559 * scaleY) );
				m_arrTurningPoints.add( ccp(511 * scaleX,747 * scaleY) );
			
			}break;
		
			case 7 :
			{	// 6->7
				m_nSwith1 = 6;
				m_nSwith2 = 7; 
				m_fToSwitchDirect1 = false;
				m_fToSwitchDirect2 = false;
			
				m_arrTurningPoints = new ArrayList<CCPoint>();
			
				// Route of road 7, which starts lower, at y 590, and ends at y 789, unlike road 6,
				// which ends at y 747.
				m_arrTurningPoints.add( ccp(291 * scaleX,590 * scaleY) );
				m_arrTurningPoints.add( ccp(291 * scaleX,757 * scaleY) );
				m_arrTurningPoints.add( ccp(297 * scaleX,777 * scaleY) );
				m_arrTurningPoints.add( ccp(317 * scaleX,789 * scaleY) );
				m_arrTurningPoints.add( ccp(455 * scaleX,789 * scaleY) );
			
			}break;
		
			case 8 :
			{	// 7->1
				m_nSwith1 = 7;
				m_nSwith2 = 1; 
				m_fToSwitchDirect1 = true;
				m_fToSwitchDirect2 = false;
			
				m_arrTurningPoints = new ArrayList<CCPoint>();
			
				// Road 8 is the only one whose first flag is true while its second is false.
				m_arrTurningPoints.add( ccp(511 * scaleX,815 * scaleY) );
				m_arrTurningPoints.add( ccp(511 * scaleX,887 * scaleY) );
			}break;
		
			case 9 :
			{	// 5->8
				m_nSwith1 = 5;
				m_nSwith2 = 8; 
				m_fToSwitchDirect1 = false;
				m_fToSwitchDirect2 = false;
			
				m_arrTurningPoints = new ArrayList<CCPoint>();
			
				m_arrTurningPoints.add( ccp(221 * scaleX,380 * scaleY) );
				m_arrTurningPoints.add( ccp(221 * scaleX,193 * scaleY) );
				m_arrTurningPoints.add( ccp(231 * scaleX,171 * scaleY) );
				m_arrTurningPoints.add( ccp(251 * scaleX,165 * scaleY) );
				m_arrTurningPoints.add( ccp(450 * scaleX,165 * scaleY) );
			
			}break;
		
			case 10 :
			{	// 8->3
				m_nSwith1 = 8;
				m_nSwith2 = 3; 
				m_fToSwitchDirect1 = false;
				m_fToSwitchDirect2 = false;
			
				m_arrTurningPoints = new ArrayList<CCPoint>();
			
				// Both points share x 505, so this road is a short vertical run.
				m_arrTurningPoints.add( ccp(505 * scaleX,125 * scaleY) );
				m_arrTurningPoints.add( ccp(505 * scaleX,109 * scaleY) );
			}break;
		
			case 11 :
			{	// 2->8
				m_nSwith1 = 2;
				m_nSwith2 = 8;  
				m_fToSwitchDirect1 = false;
				m_fToSwitchDirect2 = true;
			
				m_arrTurningPoints = new ArrayList<CCPoint>();
			
				m_arrTurningPoints.add( ccp(627 * scaleX,457 * scaleY) );
				m_arrTurningPoints.add( ccp(513 * scaleX,341 * scaleY) );
				m_arrTurningPoints.add( ccp(505 * scaleX,323 * scaleY) );
				m_arrTurningPoints.add( ccp(505 * scaleX,187 * scaleY) );
			
			}break;
		
			case 12 :
			{	// 0->3
				// Roads 12, 13 and 14 start at switch 0 and set both flags true; their first
				// points sit at x 768, y 0 and x 0 respectively.
				m_nSwith1 = 0;
				m_nSwith2 = 3; 
				m_fToSwitchDirect1 = true;
				m_fToSwitchDirect2 = true;
			
				m_arrTurningPoints = new ArrayList<CCPoint>();
			
				// With scaleX 1.0 the first point keeps x 768; with scaleX 0.625 it becomes 480.
				m_arrTurningPoints.add( ccp(768 * scaleX,255 * scaleY) );
				m_arrTurningPoints.add( ccp(701 * scaleX,255 * scaleY) );
				m_arrTurningPoints.add( ccp(685 * scaleX,251 * scaleY) );
				m_arrTurningPoints.add( ccp(675 * scaleX,227 * scaleY) );
			
			}break;
		
			case 13 :
			{	// 0->4
				m_nSwith1 = 0;
				m_nSwith2 = 4; 
				m_fToSwitchDirect1 = true;
				m_fToSwitchDirect2 = true;
			
				m_arrTurningPoints = new ArrayList<CCPoint>();
			
				m_arrTurningPoints.add( ccp(229 * scaleX,0 * scaleY) );
				m_arrTurningPoints.add( ccp(229 * scaleX,59 * scaleY) );
				m_arrTurningPoints.add( ccp(221 * scaleX,73 * scaleY) );
				m_arrTurningPoints.add( ccp(203 * scaleX,81 * scaleY) );
			
			}break;
		
			case 14 :
			{	// 0->1 (to the left  without passing any switch)
				m_nSwith1 = 0;
				m_nSwith2 = 1; 
				m_fToSwitchDirect1 = true;
				m_fToSwitchDirect2 = true;
			
				m_arrTurningPoints = new ArrayList<CCPoint>();
			
				// This first point gets x 0 for any scaleX, because zero times any scale is still
				// zero.
				m_arrTurningPoints.add( ccp(0 * scaleX,589 * scaleY) );
				m_arrTurningPoints.add( ccp(61 * scaleX,589 * scaleY) );
				m_arrTurningPoints.add( ccp(75 * scaleX,595 * scaleY) );
				m_arrTurningPoints.add( ccp(81 * scaleX,619 * scaleY) );
			
			}break;

		}// end switch
	}
	
	
	

}
