/*
 * Sets up a train's sprites and starting state on one of the entry roads 13, 14 or 15, scaled by
 * the scene's X and Y factors. createTrainWithType picks the speed and image by train type, then
 * rotates and places the sprite at a fixed start point for the chosen road and records that point
 * and the road number. A yellow train also gets a second Train as its coach, placed one scaled
 * sprite width behind the head and typed YELLOW_TAIL. Last, a hidden horn sprite is put on the
 * head, the train is set forward and its first target turning point is index 1.
 */
package TalveMex.com;

import org.cocos2d.nodes.Sprite;
import org.cocos2d.types.CCPoint;

public class Train {
	boolean m_bDangerouce;// 0 正常   1  告警状态
	boolean m_bTrainDirect;  // 0 逆向   1 正向
	int   m_nCurrentTargetTurningPointIdx; // 当前目标拐点 Index
	int   m_nInitTrainRotation;            // 存储原始车身角度
	float m_rSpeed;
	/**
	 * Copy of the sprite's start position, kept in unscaled-sprite scene coordinates.
	 */
	CCPoint m_pCurrentPos;
	int m_nLoadNum;   // 所在轨道编号
	 
	/**
	 * Only a yellow train sets this, to its coach; other types leave it null.
	 */
	Train tail = null;
    Sprite m_uiTrainImage;
    Sprite m_uiTrainTailImage; 
    Sprite m_pDangerImage;
	Global.TRAIN_TYPE m_nTrainType;

	public Train(){
	
	}
	
	
	/**
	 * Only road indices 13, 14 and 15 set a position and road number; any other index leaves them
	 * unset.
	 */
	public void createTrainWithType( Global.TRAIN_TYPE aType, int nRoadIdx, float scaleX, float scaleY)  // scaleX, scaleY  场景缩放
	{
		m_nTrainType = aType;
		m_bDangerouce = false;
		switch (aType)
		{
			case BLUE_TRAIN:
			{
				m_rSpeed = Global.BLUE_TRAIN_SPEED;
				m_uiTrainImage = Sprite.sprite("gfx/blue_train.png");
				m_uiTrainImage.setScaleX(scaleX);
				m_uiTrainImage.setScaleY(scaleY);
				
				// Road 13 starts the head at the right side facing left (180 degrees), e.g. scaleX
				// 0.5 gives x = 384.
				if (nRoadIdx == 13)
				{				
					m_uiTrainImage.setRotation(180.0f);
					m_uiTrainImage.setPosition(768.0f * scaleX, 255.0f * scaleY);
					m_pCurrentPos = CCPoint.ccp(768.0f * scaleX, 255.0f * scaleY);
					m_nLoadNum = 13;
				} 
				if (nRoadIdx == 14)
				{
					// Road 14 starts at the bottom edge (y = 0) pointing up via -90 degrees.
					m_uiTrainImage.setRotation(-90.0f); 
					m_uiTrainImage.setPosition(229.f * scaleX, 0.0f);
					m_pCurrentPos = CCPoint.ccp(229.0f * scaleX, 0);
					m_nLoadNum = 14;
				} 
			    if (nRoadIdx ==15)
				{
					m_uiTrainImage.setPosition(0.0f, 593.0f * scaleY);
					m_pCurrentPos = CCPoint.ccp(0, 593.0f * scaleY);
					m_nLoadNum = 15;
				} 
			    break;
			}			
			case YELLOW_TRAIN:
			{
				m_rSpeed = Global.YELLOW_TRAIN_SPEED;
				m_uiTrainImage = Sprite.sprite("gfx/yellow_train.png");
				m_uiTrainImage.setScaleX(scaleX);
				m_uiTrainImage.setScaleY(scaleY);
				
				tail = new Train();
				tail.m_rSpeed = Global.YELLOW_TRAIN_SPEED;
				tail.m_uiTrainImage =  Sprite.sprite("gfx/yellow_coach.png");
				tail.m_uiTrainImage.setScaleX(scaleX);
				tail.m_uiTrainImage.setScaleY(scaleY);
				
				if (nRoadIdx == 13)
				{ 					
				    m_uiTrainImage.setRotation(180.0f);
				    m_uiTrainImage.setPosition(768.0f * scaleX, 255.0f * scaleY);
				    tail.m_uiTrainImage.setRotation(180.0f);
				    // The train faces left here, so the coach sits one scaled sprite width to the
				    // right of the head, e.g. head x 384, width 100, scaleX 0.5 gives coach x 434.
				    tail.m_uiTrainImage.setPosition(m_uiTrainImage.getPositionX()+  (m_uiTrainImage.getWidth() * scaleX), m_uiTrainImage.getPositionY());				    
				    m_pCurrentPos = CCPoint.ccp(768.0f * scaleX, 255.0f * scaleY);
				    m_nLoadNum = 13;
				
				    tail.m_pCurrentPos = CCPoint.ccp(tail.m_uiTrainImage.getPositionX(), tail.m_uiTrainImage.getPositionY());
				    tail.m_nLoadNum = 13;
				    
				} 
				
				if (nRoadIdx == 14)
				{
					m_uiTrainImage.setRotation(-90.0f);
					m_uiTrainImage.setPosition(229.f* scaleX, 0.0f);
					
					tail.m_uiTrainImage.setRotation(-90.0f);
					// Pointing up, the coach goes one scaled width below the head, so its y is
					// negative at start.
					tail.m_uiTrainImage.setPosition( m_uiTrainImage.getPositionX(), m_uiTrainImage.getPositionY()-  (m_uiTrainImage.getWidth() * scaleX) );					
					m_pCurrentPos = CCPoint.ccp(229.0f * scaleX, 0);
					m_nLoadNum = 14;
					
					tail.m_pCurrentPos = CCPoint.ccp(tail.m_uiTrainImage.getPositionX(), tail.m_uiTrainImage.getPositionY());
					tail.m_nLoadNum = 14;					
				} 
				
			      if (nRoadIdx == 15)
					{
						m_uiTrainImage.setPosition(0.0f, 593.0f * scaleY);
						// With no rotation the train faces right, so the coach is one scaled width
						// to the left of the head.
						tail.m_uiTrainImage.setPosition( (m_uiTrainImage.getPositionX() - (m_uiTrainImage.getWidth() * scaleX) ), m_uiTrainImage.getPositionY());					
						m_pCurrentPos = CCPoint.ccp(0, 593.0f * scaleY);
						m_nLoadNum = 15;
						
						tail.m_pCurrentPos = CCPoint.ccp(tail.m_uiTrainImage.getPositionX(), tail.m_uiTrainImage.getPositionY());
						tail.m_nLoadNum = 15;					
					} 				
			    tail.m_nInitTrainRotation = 0;	
			    tail.m_bDangerouce = m_bDangerouce;
			    // This copies the head's direction before it is set at the end of this method; the
			    // yellow-only block below sets the coach's direction again.
			    tail.m_bTrainDirect = m_bTrainDirect;
			    tail.m_nTrainType = Global.TRAIN_TYPE.YELLOW_TAIL;
				break;
			}
			case RED_TRAIN:
			{
				m_rSpeed = Global.RED_TRAIN_SPEED;
				m_uiTrainImage  = Sprite.sprite("gfx/red_train.png");
				m_uiTrainImage.setScaleX(scaleX);
				m_uiTrainImage.setScaleY(scaleY);
				if (nRoadIdx == 13)
				{
					m_uiTrainImage.setRotation(180.0f);  
					m_uiTrainImage.setPosition(768.0f * scaleX, 255.0f * scaleY);
					m_pCurrentPos = CCPoint.ccp(768.0f * scaleX, 255.0f * scaleY);
					m_nLoadNum = 13;
				}
				if (nRoadIdx == 14)
				{
					m_uiTrainImage.setRotation(-90.0f);
					m_uiTrainImage.setPosition(229.f * scaleX, 0.0f);
					m_pCurrentPos = CCPoint.ccp(229.0f * scaleX, 0);
					m_nLoadNum = 14;
				} 
			    
				if (nRoadIdx == 15)
				{
					m_uiTrainImage.setPosition(0.0f, 593.0f* scaleY);
					m_pCurrentPos = CCPoint.ccp(0, 593.0f * scaleY);
					m_nLoadNum = 15;
				}
				break;
			}
			default:
				break;
		}
		m_bTrainDirect = true;
		m_nCurrentTargetTurningPointIdx = 1;
		m_nInitTrainRotation = 0;
				
		m_pDangerImage =Sprite.sprite("gfx/horn.png");
		m_pDangerImage.setScaleX(scaleX);
		m_pDangerImage.setScaleY(scaleY);
		// The horn sits on the head sprite and stays hidden until the train is in the warning
		// state.
		m_pDangerImage.setPosition(m_uiTrainImage.getPositionX(),m_uiTrainImage.getPositionY());
		m_pDangerImage.setVisible(false);
        // The coach needs the same direction, target index and rotation that were just given to
        // the head.
        if (m_nTrainType == Global.TRAIN_TYPE.YELLOW_TRAIN)
		{
			tail.m_bTrainDirect = true;
			tail.m_nCurrentTargetTurningPointIdx = 1;
			tail.m_nInitTrainRotation = 0;
		}
        
	}

}
